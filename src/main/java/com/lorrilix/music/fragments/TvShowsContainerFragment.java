/*
 * Fetches the TV shows tab list from the server and shows each tab as a ViewPager page under a tab
 * strip. It also keeps the host MainActivity's toolbar, filter icon and screen-name tracking in
 * step with the page shown. onCreateView styles the host and starts the request when online.
 * onResponse parses the JSON with Jackson and then does one of three things: builds the pager,
 * shows an empty-state message, or clears preferences and restarts at SplashActivity.
 * initViewPager wires the adapter, the strip and a page listener that updates the filter icon and
 * screen names per tab. hitTvShowFilterService lets the host run the same request again.
 */
package com.lorrilix.music.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lorrilix.music.R;
import com.lorrilix.music.activities.MainActivity;
import com.lorrilix.music.activities.SplashActivity;
import com.lorrilix.music.adapters.TvShowsContainerAdapter;
import com.lorrilix.music.application.NexgTvApplication;
import com.lorrilix.music.firebase.MyFirebaseTracker;
import com.lorrilix.music.interfaces.ApiResponseListener;
import com.lorrilix.music.models.AssetMenuTabsModel;
import com.lorrilix.music.models.MenuTabModel;
import com.lorrilix.music.utils.ApiCall;
import com.lorrilix.music.utils.ApiConstants;
import com.lorrilix.music.utils.AppConstants;
import com.lorrilix.music.utils.AppSharedPrefrence;
import com.lorrilix.music.utils.AppUtils;
import com.lorrilix.music.utils.NetworkConnection;
import com.lorrilix.music.utils.PagerSlidingTabStrip;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TvShowsContainerFragment extends BasePagerFragment implements ApiResponseListener {
    /**
     * Host activity, captured in onCreateView; later calls cast it to MainActivity for toolbar,
     * filter and navigation work.
     */
    private Activity activity;
    private ObjectMapper objectMapper;
    /**
     * Reused across requests; hitWebservice puts the same three keys each time, so a repeat call
     * replaces entries rather than adding them.
     */
    private HashMap<String, String> params = new HashMap<>();
    private PagerSlidingTabStrip tabs;
    private TvShowsContainerAdapter adapter;
    TextView empty_state_text;
    AssetMenuTabsModel assetMenuTabsModel;
    LinearLayout lin_empty_state;
    private ProgressBar bar;
    private View view;
    private Boolean isRegistered = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_tv_shows_container, container, false);
        activity = getActivity();

        // Starts a new screen-name stack for the TV shows tab; initViewPager and the page listener
        // later add tab names to it.
        NexgTvApplication.getInstance().startNewGAStack(getString(R.string.tab_tv_shows));
        try {
            // Tracker failures are caught and printed so they cannot stop the view from being
            // built.
            new MyFirebaseTracker(getActivity()).trackScreenView(this.getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        NexgTvApplication.getInstance().clearChildList();
        updateActionBarUI();

        empty_state_text = view.findViewById(R.id.empty_text);
        lin_empty_state = view.findViewById(R.id.empty_state);

        bar = view.findViewById(R.id.pbar);
        // Offline, no request starts: the empty-state panel shows the no-internet text and the tab
        // strip is never filled.
        if (AppUtils.isInternetOn(activity))
            hitWebservice();
        else {
            lin_empty_state.setVisibility(View.VISIBLE);
            empty_state_text.setText(getResources().getString(R.string.no_internet_connection));
        }

        pager = view.findViewById(R.id.pager);
        tabs = view.findViewById(R.id.tabs);
        tabs.hasChild = false;

        TextView view_guide = view.findViewById(R.id.tv_view_guide);
        view_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof AppCompatActivity) {
                    ((MainActivity) activity).loadTVGuideFragment();
                }
            }
        });

        return view;
    }

    /**
     * Starts the tab-list GET request, whose result comes back to onResponse or onError. A second
     * connectivity check here shows the emptyText view instead when there is no network.
     */
    private void hitWebservice() {
        if (NetworkConnection.getInstance().isConnected(activity)) {
            bar.setVisibility(View.VISIBLE);
            view.findViewById(R.id.emptyText).setVisibility(View.GONE);
            String currentTvShowLanguageId = AppSharedPrefrence.getString(activity, "tvshowlanguage");
            String currentTvShowGenreId = AppSharedPrefrence.getString(activity, "tvshowgenre");
            // A stored language or genre id longer than 5 characters after trimming counts as an
            // applied filter; an empty value or a 5-character value does not. These values only
            // set MainActivity's filter flag and are not put into params.
            if (currentTvShowLanguageId.trim().length() > 5 || currentTvShowGenreId.trim().length() > 5) {
                ((MainActivity) activity).setFilterApplied(true);
            } else
                ((MainActivity) activity).setFilterApplied(false);
            params.put("type", "tvshows");
            params.put("plateform", "mobile_app");
            params.put("catlogue", AppConstants.catalogue);
            Map<String, String> headerMap = new HashMap<>();
            headerMap.put("appinventiv", "lorrilix");
            // The stored session id travels in the authorization header.
            headerMap.put("authorization", AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
            // This fragment is the listener, and 1 is the request id it receives back.
            ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.LIVE_TV_TABS.path, params, headerMap, TvShowsContainerFragment.this, "Live_Tv_Menu", 1);

        } else {
            view.findViewById(R.id.emptyText).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.emptyText)).setText(getResources().getString(R.string.nonetworkconnection));
        }

    }

    /**
     * Hides the action-bar spinner and dropdown, recolours the toolbar and status bar for the TV
     * shows tab, shows the bottom tabs and sets the title; nothing happens when the host is not an
     * AppCompatActivity.
     */
    private void updateActionBarUI() {
        if (activity instanceof AppCompatActivity) {
            ((MainActivity) activity).getSpinnerInActionBar().setVisibility(View.GONE);
            ((MainActivity) activity).drawerLayout.setStatusBarBackground(R.color.tab_tv_show_dark);
            ((MainActivity) activity).toolbar.setBackgroundColor(getResources().getColor(R.color.tab_tv_show));
            ((MainActivity) activity).showBottomTab();
            ((MainActivity) activity).setScreenTitle(getResources().getString(R.string.tab_tv_shows));
            ((MainActivity) activity).hideScreenDropdown();

        }

    }

    @Override
    public void onResponse(String response, int requestId) {
        // A response can arrive after the fragment is detached or while the activity is finishing;
        // returning here avoids touching views or calling getResources, which throws on a detached
        // fragment.
        if (!isAdded() || activity.isFinishing())
            return;
        try {
            objectMapper = new ObjectMapper();

            // Jackson maps the JSON body onto AssetMenuTabsModel; malformed JSON raises an
            // IOException, handled by the catch below.
            assetMenuTabsModel = objectMapper.readValue(response, AssetMenuTabsModel.class);
            // Code 200 is the success path: the guide link and tabs are shown, and the size of the
            // tab list decides between the pager and the empty-state text.
            if (assetMenuTabsModel.error_code == 200) {
                lin_empty_state.setVisibility(View.GONE);
                view.findViewById(R.id.tv_view_guide).setVisibility(View.VISIBLE);
                tabs.setVisibility(View.VISIBLE);
                List<MenuTabModel> menuList = assetMenuTabsModel.result;

                // An empty result shows the "nothing" text instead of a pager, because
                // initViewPager reads index 0 of the list.
                if (menuList.size() > 0)
                    initViewPager(menuList);
                else {
                    lin_empty_state.setVisibility(View.VISIBLE);
                    empty_state_text.setText(getResources().getString(R.string.nothing));
                }

            } else {
                // session no longer valid: reset and restart from the splash screen
                if (assetMenuTabsModel.error_code == 220 || assetMenuTabsModel.error_code == 201) {
                    AppSharedPrefrence.clearAllPrefs(activity);
                    // The activity is finished after SplashActivity starts, so back does not
                    // return to this screen.
                    startActivity(new Intent(activity, SplashActivity.class));
                    activity.finish();
                } else {
                    // Any other code hides the guide link and tabs and shows the server's
                    // error_message.
                    view.findViewById(R.id.tv_view_guide).setVisibility(View.INVISIBLE);
                    tabs.setVisibility(View.INVISIBLE);
                    lin_empty_state.setVisibility(View.VISIBLE);
                    empty_state_text.setText(assetMenuTabsModel.error_message);
                }
            }

            // Hidden for every parsed response, including the restart case.
            bar.setVisibility(View.GONE);
        } catch (IOException e) {
            e.printStackTrace();

            // A parse failure falls back to the same empty state that onError shows.
            view.findViewById(R.id.tv_view_guide).setVisibility(View.INVISIBLE);
            tabs.setVisibility(View.INVISIBLE);
            bar.setVisibility(View.GONE);
            lin_empty_state.setVisibility(View.VISIBLE);
            empty_state_text.setText(getResources().getString(R.string.nothing));
        }
    }

    /**
     * Sets the same title as updateActionBarUI once the host activity has finished creating.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity instanceof AppCompatActivity) {
            ((MainActivity) activity).setScreenTitle(getString(R.string.tab_tv_shows));
        }
    }

    /**
     * Lets code outside the fragment restore the TV shows title; it does nothing when the host is
     * not an AppCompatActivity.
     */
    public void setFragmentTitle() {
        if (activity instanceof AppCompatActivity) {
            ((MainActivity) activity).setScreenTitle(getString(R.string.tab_tv_shows));
        }
    }

    /**
     * A network failure shows the generic "nothing" empty state and hides the guide link and tabs;
     * the guard works as in onResponse.
     */
    @Override
    public void onError(String error, int requestId) {
        if (!isAdded() || activity.isFinishing())
            return;
        view.findViewById(R.id.tv_view_guide).setVisibility(View.INVISIBLE);
        tabs.setVisibility(View.INVISIBLE);
        bar.setVisibility(View.GONE);
        lin_empty_state.setVisibility(View.VISIBLE);
        empty_state_text.setText(getResources().getString(R.string.nothing));
    }

    /**
     * Callers must pass a non-empty list, because the first tab is read directly below.
     */
    private void initViewPager(final List<MenuTabModel> menuList) {
        adapter = new TvShowsContainerAdapter(getChildFragmentManager(), menuList);
        pager.setAdapter(adapter);
        tabs.setRestrictTabClick(false);
        tabs.setTextColor(getResources().getColor(R.color.tab_strip_text_color_normal));
        // Keeps half the tab count as the offscreen limit: 5 tabs give 2, and 1 tab gives 0, which
        // ViewPager raises to its minimum of 1.
        pager.setOffscreenPageLimit(menuList.size() / 2);

        // Converts 4 dp to pixels for the screen density; at density 2.0 this is 8 px.
        final int pageMargin = (int) TypedValue
                .applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        4f,
                        getResources().getDisplayMetrics()
                );
        pager.setPageMargin(pageMargin);

        // The adapter is set before the strip is bound to the pager.
        // A reload of the tabs drops the listeners that held the old tab list
        pager.clearOnPageChangeListeners();
        tabs.setViewPager(pager);
        tabs.changeBackGroundColor();

        // The page listener is added only later, so the filter icon for tab 0 is set here: hidden
        // for a "Browse Channel" tab and shown otherwise.
        if (menuList.get(0).menu_fix_flag.equalsIgnoreCase("Browse Channel")) {

            ((MainActivity) activity).filterIcon(false);
        } else {
            ((MainActivity) activity).filterIcon(true);
        }
        // Tab 0's name is recorded as both child and screen name, so the stack matches the page
        // shown first.
        NexgTvApplication.getInstance().addChildScreenNameToExistingGAStack(menuList.get(0).menu_name);
        NexgTvApplication.getInstance().addScreenNameToExistingGAStack(menuList.get(0).menu_name);
        try {
            new MyFirebaseTracker(getActivity()).trackScreenView(this.getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Added after clearOnPageChangeListeners and setViewPager, so the clear above cannot
        // remove it.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Applies the same filter-icon rule as for tab 0 to the newly selected tab.
                if (menuList.get(i).menu_fix_flag.equalsIgnoreCase("Browse Channel")) {
                    ((MainActivity) activity).filterIcon(false);
                } else {
                    ((MainActivity) activity).filterIcon(true);
                }
                tabs.updateTabStyles(true);

                //ga
                if (NexgTvApplication.getInstance().screensStrings.size() > 0)
                    NexgTvApplication.getInstance().screensStrings.remove(NexgTvApplication.getInstance().screensStrings.size() - 1);
                // The last screen entry, the previous tab, was removed just above, so the selected
                // tab replaces it. The size check keeps remove from running on an empty list.
                NexgTvApplication.getInstance().addScreenNameToExistingGAStack(menuList.get(i).menu_name);
                NexgTvApplication.getInstance().addChildScreenNameToExistingGAStack(menuList.get(i).menu_name);
                try {
                    new MyFirebaseTracker(getActivity()).trackScreenView(TvShowsContainerFragment.this.getClass().getSimpleName());
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Public entry for the host to reload the tab list; it runs hitWebservice unchanged.
     */
    public void hitTvShowFilterService() {
        hitWebservice();
    }

    public void hideTvShowFilterIcon() {
        // Builds the tag that FragmentPagerAdapter gives a page from the pager id and the current
        // position. If no fragment is found under it, or the fragment is not a ChannelFragment,
        // the icon is left as it is.
        Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem());
        if (fragment != null && fragment instanceof ChannelFragment) {
            ((MainActivity) activity).filterIcon(false);

        }
    }
}
