package com.lorrilix.music.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorrilix.music.fragments.VODCategoryFragment;
import com.lorrilix.music.fragments.VODFragment;
import com.lorrilix.music.models.MenuTabModel;

import java.util.List;

/**
 * VOD pages: the category grid and one VOD list per other tab.
 * Keeps FragmentPagerAdapter's default item ids: the container finds pages by their
 * "android:switcher:" tag.
 */
public class VodContainerAdapter extends FragmentPagerAdapter {

    private final List<MenuTabModel> tabs;

    public VodContainerAdapter(FragmentManager fm, List<MenuTabModel> tabs) {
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
            return new VODCategoryFragment();
        // VOD pages get their menu through the constructor, not as header_tab_filter.
        return withArgs(new VODFragment(tab.menu_name, tab.menu_id), null, tab.type, "vod");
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
