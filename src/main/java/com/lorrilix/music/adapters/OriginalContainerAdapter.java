/*
 * Picks the page fragment for each tab of the original section from the tab's type, lowercased,
 * and accepts two spellings for most kinds. Every page gets "original" as both type and from.
 * Every page except VOD also gets the tab's menu_id as its header filter.
 */
package com.lorrilix.music.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorrilix.music.fragments.LiveTvCatchupFragment;
import com.lorrilix.music.fragments.MobisodeFragment;
import com.lorrilix.music.fragments.MoviesFragment;
import com.lorrilix.music.fragments.SpotlightContentFragment;
import com.lorrilix.music.fragments.TvShowsFragment;
import com.lorrilix.music.fragments.VODFragment;
import com.lorrilix.music.models.MenuTabModel;

import java.util.List;

/**
 * Original pages, chosen by the tab's type like the exclusive ones, with type and from "original".
 */
public class OriginalContainerAdapter extends MenuTabsPagerAdapter {

    public OriginalContainerAdapter(FragmentManager fm, List<MenuTabModel> tabs) {
        super(fm, tabs);
    }

    @Override
    public Fragment getItem(int position) {
        MenuTabModel tab = tabs.get(position);
        // A null type becomes an empty string, which falls to the default branch.
        String type = tab.type == null ? "" : tab.type.toLowerCase();
        switch (type) {
            case "live tv":
            case "livetv":
                return withArgs(new LiveTvCatchupFragment(), tab.menu_id, "original", "original");
            case "movies":
            case "movie":
                return withArgs(new MoviesFragment(), tab.menu_id, "original", "original");
            case "tv shows":
            case "tvshows":
                return withArgs(new TvShowsFragment(), tab.menu_id, "original", "original");
            case "vod":
                // The VOD page gets the name and id through its constructor and no
                // header_tab_filter argument, since null is passed.
                return withArgs(new VODFragment(tab.menu_name, tab.menu_id), null, "original", "original");
            case "mobisodes":
            case "mobisode":
                return withArgs(new MobisodeFragment(tab.menu_name, tab.menu_id), tab.menu_id, "original", "original");
            case "spotlight":
                return withArgs(new SpotlightContentFragment(tab.menu_id), tab.menu_id, "original", "original");
            // Any type not listed, the empty one included, yields no fragment.
            default:
                return null;
        }
    }
}
