package com.lorrilix.music.fragments;

import androidx.fragment.app.Fragment;

/**
 * "Browse Category" page of VOD: VOD categories; a category lists its items.
 */
public class VODCategoryFragment extends CategoryGridFragment {

    public VODCategoryFragment() {
    }

    @Override
    String type() {
        return "vod";
    }

    @Override
    Fragment newItemsPage() {
        return new VODFragment();
    }

    @Override
    Fragment newSubLevel() {
        return new VODCategoryFragment();
    }
}
