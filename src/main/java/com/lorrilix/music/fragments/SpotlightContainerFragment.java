/*
 * Fetches the spotlight menu tabs from a web service and shows them as swipeable pages under a tab
 * strip, or shows an empty-state message instead. onCreateView inflates the layout, records the
 * screen and starts the request through hitWebservice when the device is online. The reply comes
 * back through the ApiResponseListener callbacks: onResponse parses the JSON with Jackson and then
 * builds the pager, restarts at the splash screen, or shows the server's message, while onError
 * shows a fixed message. After the pager is built, each page change updates the application's
 * screen-name lists and logs a screen view.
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
import com.lorrilix.music.adapters.SpotlightContainerAdapter;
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

public class SpotlightContainerFragment extends BasePagerFragment implements ApiResponseListener {
    /**
     * Replaced with a new adapter on every successful response, built from that response's tab
     * list.
     */
    private SpotlightContainerAdapter adapter;
    private Activity activity;
    private ObjectMapper objectMapper;
    private View view;
    /**
     * Kept across calls, so each new request overwrites the same three keys rather than adding
     * more.
     */
    private HashMap<String, String> params = new HashMap<>();
    private ProgressBar bar;
    TextView empty_state_text;
    private PagerSlidingTabStrip tabs;
    AssetMenuTabsModel assetMenuTabsModel;
    LinearLayout lin_empty_state;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain every id looked up here and in the callbacks, including pbar,
        // pager, tabs, empty_state, empty_text, emptyText and tv_view_guide.
        view = inflater.inflate(R.layout.fragment_spotlight_container, container, false);
        activity = getActivity();
        NexgTvApplication.getInstance().startNewGAStack(getString(R.string.spotlight));

        try {
            new MyFirebaseTracker(getActivity()).trackScreenView(getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clears child screen names before initViewPager() records the first tab's name.
        NexgTvApplication.getInstance().clearChildList();

        empty_state_text = view.findViewById(R.id.empty_text);
        lin_empty_state = view.findViewById(R.id.empty_state);
        bar = view.findViewById(R.id.pbar);
        // The request uses bar and view, which are already assigned at this point.
        if(AppUtils.isInternetOn(activity)) {
            hitWebservice();
        }else {
            lin_empty_state.setVisibility(View.VISIBLE);
            empty_state_text.setText(getResources().getString(R.string.no_internet_connection));
        }

        pager = view.findViewById(R.id.pager);
        tabs = view.findViewById(R.id.tabs);
        tabs.hasChild=false;

        return view;
    }

    private void hitWebservice() {
        if (NetworkConnection.getInstance().isConnected(activity)) {
            bar.setVisibility(View.VISIBLE);
            view.findViewById(R.id.emptyText).setVisibility(View.GONE);

            // The stored filter values decide the host's filter flag. The cast below needs the
            // host to be a MainActivity.
            String filterLanguage= AppSharedPrefrence.getString(activity, "spotlightlanguage");
            String filterGenre= AppSharedPrefrence.getString(activity, "spotlightgenre");
            // A filter counts as applied when either trimmed value is longer than 5 characters.
            // For example, a 5-character language with an empty genre leaves the flag false.
            if (filterLanguage.trim().length()>5 || filterGenre.trim().length()>5){
                ((MainActivity) activity).setFilterApplied(true);
            }else {
                ((MainActivity) activity).setFilterApplied(false);
            }

            params.put("type", "spotlight");
            params.put("plateform", "mobile_app");
            params.put("catlogue", AppConstants.catalogue);
            Map<String, String> headers = new HashMap<>();
            headers.put("appinventiv", "lorrilix");
            // Sends the stored session id as the authorization header.
            headers.put("authorization", AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));

            // The tag and request code 1 go with the call, and the result is delivered to this
            // fragment's onResponse or onError.
            ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.LIVE_TV_TABS.path, params, headers, this, "Spotlight_Menu", 1);
        } else {
            view.findViewById(R.id.emptyText).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.emptyText)).setText(getResources().getString(R.string.nonetworkconnection));
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the toolbar title once the host activity exists.
        if (activity instanceof AppCompatActivity) {
            ((MainActivity) activity).setScreenTitle(getResources().getString(R.string.spotlight));
        }
    }

    @Override
    public void onResponse(String response, int request_code) {
        // The reply can arrive after the fragment is detached or while the activity is closing. In
        // that case getResources would throw, and view updates would be wasted.
        if (!isAdded() || activity.isFinishing()) {
            return;
        }

        try {
            List<MenuTabModel> menuList;
            objectMapper = new ObjectMapper();
            assetMenuTabsModel = objectMapper.readValue(response, AssetMenuTabsModel.class);
            // Only 200 counts as success.
            if (assetMenuTabsModel.error_code == 200) {

                lin_empty_state.setVisibility(View.GONE);
                tabs.setVisibility(View.VISIBLE);

                // If result is null, size() throws a NullPointerException, which the IOException
                // handler below does not catch.
                menuList = assetMenuTabsModel.result;

                // An empty result shows the "nothing" message instead of building the pager,
                // because initViewPager() reads the first entry.
                if (menuList.size() > 0) {
                    initViewPager(menuList);
                } else {
                    lin_empty_state.setVisibility(View.VISIBLE);
                    empty_state_text.setText(getResources().getString(R.string.nothing));

                }
            } else if (assetMenuTabsModel.error_code == 220 || assetMenuTabsModel.error_code == 201) {
                // Session no longer valid: wipe stored data and restart from the splash screen
                AppSharedPrefrence.clearAllPrefs(activity);
                Intent intent = new Intent(activity, SplashActivity.class);
                startActivity(intent);
                activity.finish();
            } else {
                // Any other code shows the server's own error_message text.
                tabs.setVisibility(View.INVISIBLE);
                lin_empty_state.setVisibility(View.VISIBLE);
                empty_state_text.setText(assetMenuTabsModel.error_message);
                view.findViewById(R.id.emptyText).setVisibility(View.GONE);

            }
            // Every branch that parsed without error reaches this line, including the
            // session-restart branch.
            bar.setVisibility(View.GONE);
        } catch (IOException e) {
            e.printStackTrace();
            tabs.setVisibility(View.INVISIBLE);
            bar.setVisibility(View.GONE);
            lin_empty_state.setVisibility(View.VISIBLE);
            empty_state_text.setText(getResources().getString(R.string.nothing));
            view.findViewById(R.id.emptyText).setVisibility(View.GONE);
        }
    }

    /**
     * Public twin of the title logic in onActivityCreated, so the host can restore the title when
     * this screen is shown again.
     */
    public void setFragmentTitle() {
        if (activity instanceof AppCompatActivity) {
            ((MainActivity) activity).setScreenTitle(getString(R.string.spotlight));
        }
    }

    @Override
    public void onError(String error, int request_code) {
        // Same detached-or-finishing guard as onResponse, written as the positive condition.
        if (isAdded() && !activity.isFinishing()) {
            view.findViewById(R.id.tv_view_guide).setVisibility(View.INVISIBLE);
            tabs.setVisibility(View.INVISIBLE);
            bar.setVisibility(View.GONE);
            lin_empty_state.setVisibility(View.VISIBLE);
            empty_state_text.setText(getResources().getString(R.string.nothing));
        }
    }

    private void initViewPager(final List<MenuTabModel> menuList) {

        // Child fragment manager, so the tab pages belong to this fragment's lifecycle.
        adapter = new SpotlightContainerAdapter(getChildFragmentManager(), menuList);
        pager.setAdapter(adapter);
        tabs.setRestrictTabClick(false);
        tabs.setTextColor(getResources().getColor(R.color.tab_strip_text_color_normal));
        // Keeps half the tab count of pages alive on each side, using integer division. With 5
        // tabs that is 2; with 1 tab it is 0, which ViewPager raises to its minimum of 1.
        pager.setOffscreenPageLimit(menuList.size() / 2);
        // Converts 4dp to pixels; at a display density of 2.0 this gives 8 px.
        int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        // A reload of the tabs drops the listeners that held the old tab list
        pager.clearOnPageChangeListeners();
        tabs.setViewPager(pager);
        tabs.changeBackGroundColor();
        // The first tab's name is recorded directly here, because the listener added below only
        // reacts to later page changes.
        NexgTvApplication.getInstance().addChildScreenNameToExistingGAStack(menuList.get(0).menu_name);
        NexgTvApplication.getInstance().addScreenNameToExistingGAStack(menuList.get(0).menu_name);
        //firebase screen event
        try {
            new MyFirebaseTracker(getActivity()).trackScreenView(getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Restyles the tab strip so the selected tab stands out.
                tabs.updateTabStyles(true);
                // Drops the last screen name before adding the newly selected tab's name, so a
                // swipe does not leave the previous tab's name at the end. The size check prevents
                // remove(-1) on an empty list.
                if (NexgTvApplication.getInstance().screensStrings.size() > 0)
                    NexgTvApplication.getInstance().screensStrings.remove(NexgTvApplication.getInstance().screensStrings.size() - 1);
                // i is the selected page index, which lines up with menuList because the adapter
                // was built from the same list.
                NexgTvApplication.getInstance().addScreenNameToExistingGAStack(menuList.get(i).menu_name);
                NexgTvApplication.getInstance().addChildScreenNameToExistingGAStack(menuList.get(i).menu_name);

                try {
                    new MyFirebaseTracker(getActivity()).trackScreenView(SpotlightContainerFragment.this.getClass().getSimpleName());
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
     * Public entry for the filter screen: reruns the same request, which reads the stored language
     * and genre again and updates the host's filter flag.
     */
    public void hitSpotLightFilterService() {
        hitWebservice();
    }
}
