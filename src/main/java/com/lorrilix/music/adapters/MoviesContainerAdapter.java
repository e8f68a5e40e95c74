/*
 * Picks the movie pager's page for each tab: a tab whose menu_fix_flag is "Browse Category" in any
 * case gets the category grid. Every other tab gets a movie list filtered by its menu_id, with the
 * tab's type and from "movie".
 */
package com.lorrilix.music.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorrilix.music.fragments.MovieCategoryFragment;
import com.lorrilix.music.fragments.MoviesFragment;
import com.lorrilix.music.models.MenuTabModel;

import java.util.List;

/**
 * Movie pages: the category grid and one movie list per other tab.
 */
public class MoviesContainerAdapter extends MenuTabsPagerAdapter {

    public MoviesContainerAdapter(FragmentManager fm, List<MenuTabModel> tabs) {
        super(fm, tabs);
    }

    @Override
    public Fragment getItem(int position) {
        MenuTabModel tab = tabs.get(position);
        if ("Browse Category".equalsIgnoreCase(tab.menu_fix_flag))
            return new MovieCategoryFragment();
        return withArgs(new MoviesFragment(), tab.menu_id, tab.type, "movie");
    }
}
