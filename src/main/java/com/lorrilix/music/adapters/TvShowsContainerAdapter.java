package com.lorrilix.music.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorrilix.music.fragments.ChannelFragment;
import com.lorrilix.music.fragments.TvShowsFragment;
import com.lorrilix.music.models.MenuTabModel;

import java.util.List;

/**
 * TV-show pages: the channel browser (its channels open their shows) and one show list per other tab.
 */
public class TvShowsContainerAdapter extends MenuTabsPagerAdapter {

    public TvShowsContainerAdapter(FragmentManager fm, List<MenuTabModel> tabs) {
        super(fm, tabs);
    }

    @Override
    public Fragment getItem(int position) {
        MenuTabModel tab = tabs.get(position);
        if ("Browse Channel".equalsIgnoreCase(tab.menu_fix_flag))
            return new ChannelFragment("tvshows");
        return withArgs(new TvShowsFragment(), tab.menu_id, tab.type, "tvshow");
    }
}
