/*
 * Loads the exclusive section's tab list from the server and shows one pager page per returned
 * tab, with a tab strip above it. onCreateView resets the screen-name stacks, sets up the host
 * MainActivity's toolbar and sends the tab request when online. onResponse parses the result and
 * either builds the pager through initViewPager, shows an empty or no-record message, or clears
 * stored preferences and restarts at SplashActivity. The page listener keeps the analytics
 * screen-name stack in step with the selected tab. The activity field is set in onCreateView, and
 * every later method, including both callbacks, depends on it.
 */
package com.lorrilix.music.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.lorrilix.music.adapters.ExclusiveContainerAdapter;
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
import com.lorrilix.music.utils.MyViewPager;
import com.lorrilix.music.utils.NetworkConnection;
import com.lorrilix.music.utils.PagerSlidingTabStrip;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExclusiveFragment extends BasePagerFragment implements ApiResponseListener
{
    /**
     * Set in onCreateView and cast to MainActivity throughout, so the fragment only works inside
     * that activity.
     */
    private Activity activity;
    private ProgressBar bar;
    AssetMenuTabsModel assetMenuTabsModel;
    private ExclusiveContainerAdapter adapter;
    TextView empty_state_text;
    String[] list;
    LinearLayout lin_empty_state;
    private ObjectMapper objectMapper;
    List<MenuTabModel> menuList = new ArrayList<>();
    /**
     * Kept across requests, so a filter reload through hitExclusiveFilterService overwrites the
     * same three keys.
     */
    private HashMap<String, String> params = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exclusive_container, container, false);
        activity = getActivity();
        // Starts a fresh screen-name stack under the exclusive title; the selected tab's name is
        // added on top of it later in initViewPager.
        NexgTvApplication.getInstance().startNewGAStack(getString(R.string.exclusive));
        try {
            MyFirebaseTracker firebaseTracker = new MyFirebaseTracker(getActivity());
            firebaseTracker.trackScreenView(this.getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs before initViewPager adds any tab name to the child list.
        NexgTvApplication.getInstance().clearChildList();
        updateActionBarUI();
        bar = view.findViewById(R.id.pbar);
        pager = view.findViewById(R.id.pager);
        tabs = view.findViewById(R.id.tabs);
        empty_state_text = view.findViewById(R.id.empty_text);
        lin_empty_state = view.findViewById(R.id.empty_state);

        TextView emptyText = view.findViewById(R.id.emptyText);
        emptyText.setVisibility(View.GONE);
        // pager and tabs are not declared here, so they come from BasePagerFragment and must be
        // assigned before hitWebservice can lead to initViewPager.
        tabs.hasChild = false;
        pager.setVisibility(View.VISIBLE);
        // The progress bar stays visible until onResponse or onError hides it.
        bar.setVisibility(View.VISIBLE);
        // With no connection, no request is sent and the empty state is shown.
        if (AppUtils.isInternetOn(activity))
            hitWebservice();
        else {
            lin_empty_state.setVisibility(View.VISIBLE);
            empty_state_text.setText(getResources().getString(R.string.no_internet_connection));

        }
        return view;
    }

    private void hitWebservice()
    {
        // Checks connectivity a second time because hitExclusiveFilterService can call this later,
        // after the check in onCreateView.
        if (NetworkConnection.getInstance().isConnected(activity)) {

            bar.setVisibility(View.VISIBLE);
            String str_languages = AppSharedPrefrence.getString(activity, "exclusivelanguage");
            String str_genre = AppSharedPrefrence.getString(activity, "exclusivegenre");
            // The filter counts as applied when either stored value is longer than five characters
            // after trimming; for example, "  abc " trims to 3 characters and does not count on
            // its own.
            if (str_languages.trim().length() > 5 || str_genre.trim().length() > 5)
                ((MainActivity) activity).setFilterApplied(true);
            else
                ((MainActivity) activity).setFilterApplied(false);
            params.put("content_type",  "exclusive");
            params.put("plateform", "mobile_app");
            params.put("catlogue", AppConstants.catalogue);
            Map<String, String> headers = new HashMap<>();
            headers.put("appinventiv", "streamvendor");
            headers.put("authorization", AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
            // The response comes back to onResponse or onError on this fragment with calling id 1,
            // which onResponse does not check.
            ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.LIVE_TV_TABS.path, params, headers, ExclusiveFragment.this, "Live_Tv_Menu", 1);
        }
        else {
            AppUtils.showToast(activity, getResources().getString(R.string.no_internet_connection));

        }
    }

    /**
     * Hides the spinner, dropdown and bottom tab and sets the colours and title, so the toolbar
     * matches this screen whenever it is created.
     */
    private void updateActionBarUI() {
        if (activity instanceof AppCompatActivity) {
            ((MainActivity) activity).getSpinnerInActionBar().setVisibility(View.GONE);
            ((MainActivity) activity).drawerLayout.setStatusBarBackground(R.color.tab_home_dark);
            ((MainActivity) activity).toolbar.setBackgroundColor(getResources().getColor(R.color.tab_home));
            ((MainActivity) activity).hideBottomTab();
            ((MainActivity) activity).setScreenTitle(getString(R.string.exclusive));
            ((MainActivity) activity).hideScreenDropdown();
            ((MainActivity) activity).showActionBarMenus();
        }
    }

    private void initViewPager(final List<MenuTabModel> menuList) {
        adapter = new ExclusiveContainerAdapter(getChildFragmentManager(), menuList);
        pager.setAdapter(adapter);
        tabs.setRestrictTabClick(false);
        tabs.setTextColor(getResources().getColor(R.color.tab_strip_text_color_normal));
        // Integer division keeps about half the tabs alive off screen: 5 tabs give 2, and a single
        // tab gives 0, which ViewPager raises to its minimum of 1.
        pager.setOffscreenPageLimit(menuList.size() / 2);
        // A reload of the tabs drops the listeners that held the old tab list
        pager.clearOnPageChangeListeners();
        tabs.setViewPager(pager);
        // The first tab is logged here because the listener below is added after the adapter is
        // set and so reports only later selections.
        NexgTvApplication.getInstance().addChildScreenNameToExistingGAStack(menuList.get(0).menu_name);
        NexgTvApplication.getInstance().addScreenNameToExistingGAStack(menuList.get(0).menu_name);
        try {
            MyFirebaseTracker firebaseTracker = new MyFirebaseTracker(getActivity());
            firebaseTracker.trackScreenView(getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                tabs.updateTabStyles(true);
                // Drops the previous tab's entry, if any, before pushing the new tab's name, so
                // each swipe replaces the last screen name instead of stacking another.
                if (NexgTvApplication.getInstance().screensStrings.size() > 0)
                    NexgTvApplication.getInstance().screensStrings.remove(NexgTvApplication.getInstance().screensStrings.size() - 1);
                // position indexes the menuList passed into initViewPager, which is the list the
                // adapter was built from.
                NexgTvApplication.getInstance().addScreenNameToExistingGAStack(menuList.get(position).menu_name);
                NexgTvApplication.getInstance().addChildScreenNameToExistingGAStack(menuList.get(position).menu_name);
                try {
                    MyFirebaseTracker firebaseTracker = new MyFirebaseTracker(getActivity());
                    firebaseTracker.trackScreenView(ExclusiveFragment.this.getClass().getSimpleName());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the title again after creation, repeating the title set in updateActionBarUI.
        if (activity instanceof AppCompatActivity) {
            ((MainActivity) activity).setScreenTitle(getString(R.string.exclusive));
        }
    }

    public void setFragmentTitle() {
        if (activity instanceof AppCompatActivity) {
            ((MainActivity) activity).setScreenTitle(getString(R.string.exclusive));
        }
    }

    public Fragment getCurrentFragment() {
        // Looks the page up by the tag format FragmentPagerAdapter uses for its pages;
        // findFragmentByTag returns null when no fragment holds that tag.
        return getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem());
    }

    public void hitExclusiveFilterService()
    {
        // Lets the host reload the tabs after the stored filter values change.
        hitWebservice();
    }

    @Override
    public void onResponse(String responseBody, int callingApi) {
        if (isAdded()) {
            // Skips all UI work once the activity is closing; on this path the progress bar is
            // left as it is.
            if (activity.isFinishing())
                return;
            try {
                objectMapper = new ObjectMapper();
                assetMenuTabsModel = objectMapper.readValue(responseBody, AssetMenuTabsModel.class);
                if (assetMenuTabsModel.error_code == 200) {
                    tabs.setVisibility(View.VISIBLE);
                    lin_empty_state.setVisibility(View.GONE);
                    List<MenuTabModel> list = assetMenuTabsModel.result;
                    // An empty result shows the "nothing" message instead, because initViewPager
                    // cannot take an empty list.
                    if (list.size() > 0) {
                        initViewPager(list);
                        tabs.setVisibility(View.VISIBLE);
                    } else {
                        lin_empty_state.setVisibility(View.VISIBLE);
                        empty_state_text.setText(getResources().getString(R.string.nothing));

                    }
                } else if (assetMenuTabsModel.error_code == 220 || assetMenuTabsModel.error_code == 201) {
                    // For codes 220 and 201, stored preferences are wiped and the app restarts at
                    // SplashActivity, finishing the current activity.
                    AppSharedPrefrence.clearAllPrefs(activity);
                    Intent intent = new Intent(activity, SplashActivity.class);
                    startActivity(intent);
                    activity.finish();
                } else {
                    lin_empty_state.setVisibility(View.VISIBLE);
                    empty_state_text.setText(getResources().getString(R.string.tv_no_record));

                }

            } catch (IOException e) {
                e.printStackTrace();
                lin_empty_state.setVisibility(View.VISIBLE);
                empty_state_text.setText(getResources().getString(R.string.tv_no_record));
            }
            // Runs after every parse outcome, including the parse-failure branch.
            bar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(String msg, int callingApi) {
        // Reads activity before isAdded, so it relies on onCreateView having set the field.
        if (!activity.isFinishing()) {
            if (isAdded()) {
                bar.setVisibility(View.GONE);
                lin_empty_state.setVisibility(View.VISIBLE);
                empty_state_text.setText(getResources().getString(R.string.tv_no_record));
            }
        }
    }
}
