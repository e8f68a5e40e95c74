package com.lorrilix.music.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorrilix.music.fragments.CategoryFragment;
import com.lorrilix.music.fragments.ChannelFragment;
import com.lorrilix.music.fragments.LiveTvCatchupFragment;
import com.lorrilix.music.models.MenuTabModel;

import java.util.List;

/**
 * Live TV pages: the channel browser, the category grid and one live/catch-up list per other tab.
 */
public class LiveTvContainerAdapter extends MenuTabsPagerAdapter {

    public LiveTvContainerAdapter(FragmentManager fm, List<MenuTabModel> tabs) {
        super(fm, tabs);
    }

    @Override
    public Fragment getItem(int position) {
        MenuTabModel tab = tabs.get(position);
        if ("Browse Channel".equalsIgnoreCase(tab.menu_fix_flag))
            return new ChannelFragment();
        if ("Browse Category".equalsIgnoreCase(tab.menu_fix_flag))
            return new CategoryFragment();
        // type "all" lists every channel, "catch up" the catch-up channels, any other the tab's own.
        return withArgs(new LiveTvCatchupFragment(), tab.menu_id, tab.type, "livetv");
    }
}
