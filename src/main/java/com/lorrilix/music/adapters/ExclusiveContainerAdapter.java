/*
 * Serves one pager page per MenuTabModel and builds each page's fragment from the tab's type
 * string. getItem chooses a fragment class for the type and passes it an arguments Bundle.
 * instantiateItem and destroyItem keep a position-to-fragment map, so getRegisteredFragment
 * returns only the pages that are currently alive. The tabs list also supplies the page count and
 * the page titles.
 */
package com.lorrilix.music.adapters;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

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

public class ExclusiveContainerAdapter extends FragmentPagerAdapter {

    private List<MenuTabModel> tabs;
    /**
     * FragmentPagerAdapter can hand back an existing fragment from the FragmentManager without
     * calling getItem, so the shown instance is recorded here rather than in getItem.
     */
    SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

    public ExclusiveContainerAdapter(FragmentManager fm, List<MenuTabModel> tabs) {
        super(fm);
        this.tabs = tabs;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass looks up an already attached fragment by its tag and only falls back to
        // getItem when none is found, so this can be a restored page and not a new one.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is removed before the superclass detaches the fragment, so
        // getRegisteredFragment returns null for pages that are off screen.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position) {
        // Returns null for any position that is not currently instantiated.
        return registeredFragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title comes from show_type, while the fragment choice in getItem uses type, so the
        // two fields can differ.
        return tabs.get(position).show_type;
    }

    @Override
    public int getCount() {
        // The count reads the shared list on each call, so the caller has to call
        // notifyDataSetChanged after changing the tabs.
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        Bundle bundle = null;
        // Types match ignoring case and accept both spellings, e.g. "Live TV" and "livetv". Every
        // known page gets type and from set to "exclusive", and all pages except VOD also get the menu
        // id as header_tab_filter.
        if (tabs.get(position).type.equalsIgnoreCase("live tv") || tabs.get(position).type.equalsIgnoreCase("livetv")) {
            bundle=new Bundle();
            bundle.putString("header_tab_filter", tabs.get(position).menu_id);
            bundle.putString("type", "exclusive");
            bundle.putString("from", "exclusive");
            fragment = new LiveTvCatchupFragment();
            fragment.setArguments(bundle);
        } else if (tabs.get(position).type.equalsIgnoreCase("movies") ||
                tabs.get(position).type.equalsIgnoreCase("movie")) {
            bundle=new Bundle();
            bundle.putString("header_tab_filter", tabs.get(position).menu_id);
            bundle.putString("type", "exclusive");
            bundle.putString("from", "exclusive");
            fragment = new MoviesFragment();
            fragment.setArguments(bundle);
        } else if (tabs.get(position).type.equalsIgnoreCase("tv shows") ||
                tabs.get(position).type.equalsIgnoreCase("tvshows")) {
            bundle=new Bundle();
            bundle.putString("header_tab_filter", tabs.get(position).menu_id);
            bundle.putString("type", "exclusive");
            bundle.putString("from", "exclusive");

            fragment = new TvShowsFragment();
            fragment.setArguments(bundle);
        } else if (tabs.get(position).type.equalsIgnoreCase("vod")) {
            bundle=new Bundle();
            bundle.putString("type", "exclusive");
            bundle.putString("from", "exclusive");
            // VOD pages get the menu name and id through the constructor rather than the Bundle.
            fragment = new VODFragment(tabs.get(position).menu_name, tabs.get(position).menu_id);
            fragment.setArguments(bundle);
        }
        else if (tabs.get(position).type.equalsIgnoreCase("mobisodes")) {
            bundle=new Bundle();
            bundle.putString("header_tab_filter", tabs.get(position).menu_id);
            bundle.putString("type", "exclusive");
            bundle.putString("from", "exclusive");
            fragment = new MobisodeFragment(tabs.get(position).menu_name, tabs.get(position).menu_id);
            fragment.setArguments(bundle);
        }
        else if (tabs.get(position).type.equalsIgnoreCase("mobisode")) {
            bundle=new Bundle();
            bundle.putString("header_tab_filter", tabs.get(position).menu_id);
            bundle.putString("type", "exclusive");
            bundle.putString("from", "exclusive");
            fragment = new MobisodeFragment(tabs.get(position).menu_name, tabs.get(position).menu_id);
            fragment.setArguments(bundle);
        }
        else if (tabs.get(position).type.equalsIgnoreCase("spotlight")) {
            bundle=new Bundle();
            bundle.putString("header_tab_filter", tabs.get(position).menu_id);
            bundle.putString("type", "exclusive");
            bundle.putString("from", "exclusive");
            // Spotlight receives the menu id both as a constructor argument and as
            // header_tab_filter.
            fragment = new SpotlightContentFragment(tabs.get(position).menu_id);
            fragment.setArguments(bundle);
        }
        else {
            // A tab type that matches none of the branches above gets an empty page.
            fragment = new Fragment();
        }

        return fragment;
    }

}
