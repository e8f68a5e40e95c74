/*
 * Every tab becomes a SpotlightContentFragment built with its menu_id; the same id also goes in as
 * header_tab_filter, along with the tab's type and from "spotlight", and no tab is treated
 * specially.
 */
package com.lorrilix.music.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorrilix.music.fragments.SpotlightContentFragment;
import com.lorrilix.music.models.MenuTabModel;

import java.util.List;

/**
 * Spotlight pages, one per tab.
 */
public class SpotlightContainerAdapter extends MenuTabsPagerAdapter {

    public SpotlightContainerAdapter(FragmentManager fm, List<MenuTabModel> tabs) {
        super(fm, tabs);
    }

    @Override
    public Fragment getItem(int position) {
        MenuTabModel tab = tabs.get(position);
        return withArgs(new SpotlightContentFragment(tab.menu_id), tab.menu_id, tab.type, "spotlight");
    }
}
