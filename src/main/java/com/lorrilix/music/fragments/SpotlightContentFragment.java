package com.lorrilix.music.fragments;

import android.annotation.SuppressLint;

/**
 * Spotlight items of one menu (type=spotlight); the rows are MoviesModel of type "spotlight",
 * parsed as movies are.
 */
@SuppressLint("ValidFragment")
public class SpotlightContentFragment extends MoviesFragment {

    public SpotlightContentFragment() {
    }

    public SpotlightContentFragment(String menuId) {
        this.menuId = menuId;
    }

    @Override
    String section() {
        return "spotlight";
    }
}
