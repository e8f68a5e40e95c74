/*
 * Hosts the live TV section. It fetches the list of live TV menu tabs from the server and turns
 * them into a ViewPager with a sliding tab strip, one child page per tab. onCreateView sets up the
 * action bar and calls hitWebservice. The reply, handled in onResponse, either builds the pager or
 * shows an empty or error state; for codes 220 and 201 it clears the preferences and restarts at
 * the splash screen. Changing tabs updates MainActivity's filter icon and the application's
 * screen-name lists, and hitLiveTvFilterService lets callers repeat the tab request.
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
import androidx.viewpager.widget.ViewPager;

import com.lorrilix.music.R;
import com.lorrilix.music.activities.MainActivity;
import com.lorrilix.music.activities.SplashActivity;
import com.lorrilix.music.adapters.LiveTvContainerAdapter;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveTvContainerFragment extends BasePagerFragment implements ApiResponseListener {

    private PagerSlidingTabStrip tabs;

    /**
     * The root view is kept so the response callbacks can look up views in it after onCreateView
     * has returned.
     */
    private View view;
    private Activity activity;
    private LiveTvContainerAdapter adapter;
    /**
     * Reused for each tab request; every call puts the same three keys.
     */
    private HashMap<String, String> params = new HashMap<>();
    private ObjectMapper objectMapper;
    LinearLayout lin_empty_state;
    TextView empty_state_text;
    AssetMenuTabsModel assetMenuTabsModel;
    private ProgressBar bar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_live_tv_container, container, false);
        activity = getActivity();

        // The application-level screen-name lists are reset here; initViewPager and onPageSelected
        // add tab names to them later.
        NexgTvApplication.getInstance().startNewGAStack(getString(R.string.tab_live_tv));
        try {
            new MyFirebaseTracker(getActivity()).trackScreenView(getClass().getSimpleName());

        } catch (Exception e) {
            e.printStackTrace();
        }

        NexgTvApplication.getInstance().clearChildList();

        updateActionBarUI();

        empty_state_text = view.findViewById(R.id.empty_text);
        lin_empty_state = view.findViewById(R.id.empty_state);
        bar  = view.findViewById(R.id.pbar);

        // Offline, the empty state reports no internet and no request is made, so no tabs appear
        // until hitLiveTvFilterService runs.
        if (AppUtils.isInternetOn(activity)) {
            hitWebservice();
        } else {
            lin_empty_state.setVisibility(View.VISIBLE);
            empty_state_text.setText(getResources().getString(R.string.no_internet_connection));
        }


        pager = view.findViewById(R.id.pager);
        tabs = view.findViewById(R.id.tabs);
        tabs.hasChild = true;

        TextView tv_view_guide = view.findViewById(R.id.tv_view_guide);
        tv_view_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (activity instanceof AppCompatActivity) {
                    ((MainActivity)activity).loadTVGuideFragment();
                }

            }
        });
        return view;

    }

    /**
     * Reads the saved language and genre under the same "livetv" keys the tab pages use. It tells
     * MainActivity a filter is applied when either value, trimmed, is longer than five characters.
     */
    private void hitWebservice(){
        if (NetworkConnection.getInstance().isConnected(activity)) {
            String language = AppSharedPrefrence.getString(activity, "livetvlanguage");
            String genre = AppSharedPrefrence.getString(activity, "livetvgenre");

            if (language.trim().length() > 5 || genre.trim().length() > 5) {
                ((MainActivity)activity).setFilterApplied(true);
            } else {
                ((MainActivity)activity).setFilterApplied(false);
            }
            bar.setVisibility(View.VISIBLE);
            TextView emptyText = view.findViewById(R.id.emptyText);
            emptyText.setVisibility(View.GONE);
            params.put("type", "livetv");
            params.put("plateform", "mobile_app");
            params.put("catlogue", AppConstants.catalogue);

            Map<String, String> header = new HashMap<>();
            header.put("appinventiv", "lorrilix");
            header.put("authorization", AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
            ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.LIVE_TV_TABS.path, params, header, this, "Live_Tv_Menu", 1);
        } else {
            // This second check shows its own offline message in emptyText, apart from the
            // empty-state text set in onCreateView.
            TextView emptyText = view.findViewById(R.id.emptyText);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(getResources().getString(R.string.nonetworkconnection));
        }
    }

    /**
     * Sets the live TV colours, shows the bottom tab bar and hides both the action-bar spinner and
     * the screen dropdown.
     */
    private void updateActionBarUI() {
        if (activity instanceof AppCompatActivity) {
        ((MainActivity)activity).getSpinnerInActionBar().setVisibility(View.GONE);
        ((MainActivity)activity).drawerLayout.setStatusBarBackground(R.color.tab_live_tv_dark);
        ((MainActivity)activity).toolbar.setBackgroundColor(getResources().getColor(R.color.tab_live_tv));
        ((MainActivity)activity).showBottomTab();

        ((MainActivity)activity).hideScreenDropdown();
        }
    }

    @Override
    public void onResponse(String response, int requestCode) {
        // Replies that arrive after the fragment has left its activity, or while that activity is
        // finishing, are ignored.
        if (!isAdded() || activity.isFinishing())
            return;
        try {
            objectMapper = new ObjectMapper();
            assetMenuTabsModel = objectMapper.readValue(response, AssetMenuTabsModel.class);
            if (assetMenuTabsModel.error_code == 200) {

                lin_empty_state.setVisibility(View.GONE);

                TextView tv_view_guide = view.findViewById(R.id.tv_view_guide);
                tv_view_guide.setVisibility(View.VISIBLE);
                tabs.setVisibility(View.VISIBLE);

                List<MenuTabModel> result = assetMenuTabsModel.result;
                // A successful reply with no tabs shows the empty state instead of an empty pager,
                // so initViewPager is only reached with at least one tab.
                if (result.size() > 0) {
                    initViewPager(result);
                } else {
                    lin_empty_state.setVisibility(View.VISIBLE);
                    empty_state_text.setText(getResources().getString(R.string.nothing));
                }


            } else if (assetMenuTabsModel.error_code == 220 || assetMenuTabsModel.error_code == 201) {
                // session no longer valid: reset and restart from the splash screen
                AppSharedPrefrence.clearAllPrefs(activity);
                startActivity(new Intent(activity, SplashActivity.class));
                activity.finish();
            } else {

                // Any other code hides the guide link and the tabs and shows the server's own
                // error_message.
                TextView tv_view_guide = view.findViewById(R.id.tv_view_guide);
                tv_view_guide.setVisibility(View.INVISIBLE);
                tabs.setVisibility(View.INVISIBLE);

                lin_empty_state.setVisibility(View.VISIBLE);
                empty_state_text.setText(assetMenuTabsModel.error_message);


                TextView emptyText = view.findViewById(R.id.emptyText);
                emptyText.setVisibility(View.GONE);
            }
            // Runs after each code branch, including the session reset; a parse failure hides the
            // bar in the catch block instead.
            bar.setVisibility(View.GONE);

        } catch (IOException e) {
            // A reply that cannot be parsed is shown like an empty tab list.
            e.printStackTrace();

            TextView tv_view_guide = view.findViewById(R.id.tv_view_guide);
            tv_view_guide.setVisibility(View.INVISIBLE);
            tabs.setVisibility(View.INVISIBLE);

            bar.setVisibility(View.GONE);

            lin_empty_state.setVisibility(View.VISIBLE);
            empty_state_text.setText(getResources().getString(R.string.nothing));

            TextView emptyText = view.findViewById(R.id.emptyText);
            emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity instanceof AppCompatActivity) {
            ((MainActivity)activity).setScreenTitle(getResources().getString(R.string.tab_live_tv));
        }
    }

    /**
     * Sets the same title as onActivityCreated, for callers outside the lifecycle.
     */
    public void setFragmentTitle() {
        if (activity instanceof AppCompatActivity) {
            ((MainActivity)activity).setScreenTitle(getResources().getString(R.string.tab_live_tv));
        }
    }

    @Override
    public void onError(String errorMessage, int requestCode) {
        if (!isAdded() || activity.isFinishing())
            return;

        // Any request failure hides the guide link and the tabs and shows the generic empty
        // message; requestCode is not checked.
        TextView tv_view_guide = view.findViewById(R.id.tv_view_guide);
        tv_view_guide.setVisibility(View.INVISIBLE);
        tabs.setVisibility(View.INVISIBLE);

        bar.setVisibility(View.GONE);

        lin_empty_state.setVisibility(View.VISIBLE);
        empty_state_text.setText(getResources().getString(R.string.nothing));

    }

    /**
     * Tab pages are created through the child fragment manager, so they belong to this fragment
     * rather than to the activity.
     */
    private void initViewPager(final List<MenuTabModel> menuList) {

        adapter = new LiveTvContainerAdapter(getChildFragmentManager(), menuList);
        pager.setAdapter(adapter);
        tabs.setRestrictTabClick(false);
        tabs.setTextColor(getResources().getColor(R.color.tab_strip_text_color_normal));
        // Keeps half as many pages as there are tabs alive on each side of the current one: 7 tabs
        // give 3. Fewer than 2 tabs give 0, which ViewPager raises to its default of 1.
        pager.setOffscreenPageLimit(menuList.size()/2);
        // 4 dp converted to pixels, for example 12 px on a screen of density 3.
        final int pageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        // A reload of the tabs drops the listeners that held the old tab list
        pager.clearOnPageChangeListeners();
        tabs.setViewPager(pager);
        tabs.changeBackGroundColor();

        // ViewPager does not call onPageSelected for the page shown first, so tab 0 is handled
        // here. A "Browse Channel" tab gets filterIcon(false), and any other tab gets true.
        if (menuList.get(0).menu_fix_flag.equalsIgnoreCase("Browse Channel")) {
            ((MainActivity)activity).filterIcon(false);
        } else {
            ((MainActivity)activity).filterIcon(true);
        }
        // The first tab's name goes onto both screen-name lists, so onPageSelected can drop the
        // last entry and push the new tab's name.
        NexgTvApplication.getInstance().addChildScreenNameToExistingGAStack(menuList.get(0).menu_name);
        NexgTvApplication.getInstance().addScreenNameToExistingGAStack(menuList.get(0).menu_name);
        try{
            new MyFirebaseTracker(getActivity()).trackScreenView(getClass().getSimpleName());

        } catch (Exception e){
            e.printStackTrace();
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Repeats the first-tab check for the newly selected tab.
                if (menuList.get(position).menu_fix_flag.equalsIgnoreCase("Browse Channel")) {
                    ((MainActivity)activity).filterIcon(false);
                } else {
                    ((MainActivity)activity).filterIcon(true);
                }

                tabs.updateTabStyles(true);
                // replace the previous tab's screen name on the analytics stack
                if (NexgTvApplication.getInstance().screensStrings.size() > 0)
                    NexgTvApplication.getInstance().screensStrings.remove(NexgTvApplication.getInstance().screensStrings.size() - 1);

                NexgTvApplication.getInstance().addScreenNameToExistingGAStack(menuList.get(position).menu_name);
                NexgTvApplication.getInstance().addChildScreenNameToExistingGAStack(menuList.get(position).menu_name);

                try{
                    new MyFirebaseTracker(getActivity()).trackScreenView(LiveTvContainerFragment.this.getClass().getSimpleName());

                } catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Repeats the tab request, re-reading the saved language and genre. A successful reply
     * rebuilds the pager through initViewPager.
     */
    public void hitLiveTvFilterService(){
        hitWebservice();
    }
}
