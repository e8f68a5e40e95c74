/*
 * Base for the tab pagers: it holds the tab list, takes the page count and titles from it, and
 * gives subclasses withArgs to attach the shared arguments to whatever page fragment their getItem
 * picks.
 */
package com.lorrilix.music.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorrilix.music.models.MenuTabModel;

import java.util.List;

/**
 * A page per menu tab from LIVE_TV_TABS, titled by show_type. Keeps FragmentPagerAdapter's default item
 * ids: the containers find pages by their "android:switcher:" tag.
 */
public abstract class MenuTabsPagerAdapter extends FragmentPagerAdapter {

    protected final List<MenuTabModel> tabs;

    public MenuTabsPagerAdapter(FragmentManager fm, List<MenuTabModel> tabs) {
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

    /**
     * "header_tab_filter" is put only when non-null, so VOD pages carry none; "type" and "from"
     * are always set, even when null. setArguments replaces any bundle already on the fragment,
     * and the same fragment is returned so getItem can return it directly.
     */
    protected static Fragment withArgs(Fragment fragment, String headerTabFilter, String type, String from) {
        Bundle bundle = new Bundle();
        if (headerTabFilter != null)
            bundle.putString("header_tab_filter", headerTabFilter);
        bundle.putString("type", type);
        bundle.putString("from", from);
        fragment.setArguments(bundle);
        return fragment;
    }
}
