/*
 * Pager of episode searches for one show, with the tabs given as a list of titles. getItem finds
 * each title's index in the episode_menu_tab resource array and turns that index into the
 * "search_by" argument of a new EpisodeSearchFragment. The order of the titles list therefore has
 * no bearing on what a page searches by.
 */
package com.lorrilix.music.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorrilix.music.R;
import com.lorrilix.music.application.NexgTvApplication;
import com.lorrilix.music.fragments.EpisodeSearchFragment;
import com.lorrilix.music.models.TvShowModel;

import java.util.Arrays;
import java.util.List;

/**
 * Episode search pages of one show. The titles are a subset of R.array.episode_menu_tab, so a
 * page's kind comes from its title's index there (episode, date, season), not from its position.
 */
public class TvShowsEpisodeContainerAdapter extends FragmentPagerAdapter {

    /**
     * Indexes line up with R.array.episode_menu_tab: 0 episode, 1 date, 2 season, so reordering
     * that array changes the mapping.
     */
    private static final String[] SEARCH_BY = {"episode", "date", "season"};
    private final List<String> titles;

    public TvShowsEpisodeContainerAdapter(FragmentManager fm, List<String> titles, TvShowModel model) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The array is read again on each getItem call, and titles are matched by exact string
        // equality.
        List<String> all = Arrays.asList(NexgTvApplication.getInstance().getResources().getStringArray(R.array.episode_menu_tab));
        int index = all.indexOf(titles.get(position));
        Bundle bundle = new Bundle();
        // A title not in the array (index -1) or past its third entry falls back to "date"; a
        // title equal to the array's third entry searches by "season" even at position 0.
        bundle.putString("search_by", SEARCH_BY[index < 0 || index >= SEARCH_BY.length ? 1 : index]);
        Fragment fragment = new EpisodeSearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
