package com.lorrilix.music.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorrilix.music.fragments.MobisodeFragment;
import com.lorrilix.music.fragments.VODCategoryFragment;
import com.lorrilix.music.fragments.VODFragment;
import com.lorrilix.music.models.MenuTabModel;

import java.util.List;

/**
 * VOD pages: the category grid and one VOD list per other tab.
 */
public class VodContainerAdapter extends MenuTabsPagerAdapter {

    public VodContainerAdapter(FragmentManager fm, List<MenuTabModel> tabs) {
        super(fm, tabs);
    }

    @Override
    public Fragment getItem(int position) {
        MenuTabModel tab = tabs.get(position);
        if ("Browse Category".equalsIgnoreCase(tab.menu_fix_flag))
            return new VODCategoryFragment();
        if ("mobisode".equalsIgnoreCase(tab.type) || "mobisodes".equalsIgnoreCase(tab.type))
            return withArgs(new MobisodeFragment(tab.menu_name, tab.menu_id), null, tab.type, "vod");
        // VOD pages get their menu through the constructor, not as header_tab_filter.
        return withArgs(new VODFragment(tab.menu_name, tab.menu_id), null, tab.type, "vod");
    }
}
