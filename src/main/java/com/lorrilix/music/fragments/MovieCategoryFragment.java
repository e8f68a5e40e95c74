package com.lorrilix.music.fragments;

import androidx.fragment.app.Fragment;

/**
 * "Browse Category" page of Movies: movie categories; a category lists its movies.
 */
public class MovieCategoryFragment extends CategoryGridFragment {

    public MovieCategoryFragment() {
    }

    @Override
    String type() {
        return "movie";
    }

    @Override
    Fragment newItemsPage() {
        return new MoviesFragment();
    }

    @Override
    Fragment newSubLevel() {
        return new MovieCategoryFragment();
    }
}
