package com.lorrilix.music.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorrilix.music.fragments.MovieCategoryFragment;
import com.lorrilix.music.fragments.MoviesFragment;
import com.lorrilix.music.models.MenuTabModel;

import java.util.List;

/**
 * Movie pages: the category grid and one movie list per other tab.
 * Keeps FragmentPagerAdapter's default item ids: the container finds pages by their
 * "android:switcher:" tag.
 */
public class MoviesContainerAdapter extends FragmentPagerAdapter {

    private final List<MenuTabModel> tabs;

    public MoviesContainerAdapter(FragmentManager fm, List<MenuTabModel> tabs) {
        super(fm);
        this.tabs = tabs;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).show_type;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        MenuTabModel tab = tabs.get(position);
        if ("Browse Category".equalsIgnoreCase(tab.menu_fix_flag))
            return new MovieCategoryFragment();
        return withArgs(new MoviesFragment(), tab.menu_id, tab.type, "movie");
    }

    private static Fragment withArgs(Fragment fragment, String headerTabFilter, String type, String from) {
        Bundle bundle = new Bundle();
        if (headerTabFilter != null)
            bundle.putString("header_tab_filter", headerTabFilter);
        bundle.putString("type", type);
        bundle.putString("from", from);
        fragment.setArguments(bundle);
        return fragment;
    }
}
