package com.lorrilix.music.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorrilix.music.fragments.SpotlightContentFragment;
import com.lorrilix.music.models.MenuTabModel;

import java.util.List;

/**
 * Spotlight pages, one per tab.
 * Keeps FragmentPagerAdapter's default item ids: the container finds pages by their
 * "android:switcher:" tag.
 */
public class SpotlightContainerAdapter extends FragmentPagerAdapter {

    private final List<MenuTabModel> tabs;

    public SpotlightContainerAdapter(FragmentManager fm, List<MenuTabModel> tabs) {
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
        return withArgs(new SpotlightContentFragment(tab.menu_id), tab.menu_id, tab.type, "spotlight");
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
