package com.lorrilix.music.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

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
 * Keeps FragmentPagerAdapter's default item ids: the container finds pages by their
 * "android:switcher:" tag.
 */
public class OriginalContainerAdapter extends FragmentPagerAdapter {

    private final List<MenuTabModel> tabs;

    public OriginalContainerAdapter(FragmentManager fm, List<MenuTabModel> tabs) {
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
                return withArgs(new VODFragment(tab.menu_name, tab.menu_id), null, "original", "original");
            case "mobisodes":
            case "mobisode":
                return withArgs(new MobisodeFragment(tab.menu_name, tab.menu_id), tab.menu_id, "original", "original");
            case "spotlight":
                return withArgs(new SpotlightContentFragment(tab.menu_id), tab.menu_id, "original", "original");
            default:
                return null;
        }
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
