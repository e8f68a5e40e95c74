/*
 * Shows the video-on-demand section inside MainActivity as a tabbed pager whose tabs come from a
 * server request. onCreateView styles the host's action bar and then either calls hitWebservice or
 * shows a no-internet message. hitWebservice sends a GET request with this fragment as the
 * listener, so the result arrives in onResponse or onError. onResponse parses the JSON and then
 * builds the pager through initViewPager, sends the user back to SplashActivity, or shows the
 * empty state. initViewPager binds the adapter and tab strip and keeps the filter icon and the
 * analytics screen stack in step with the selected tab; hitVodFilterService reruns the same
 * request.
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
import com.lorrilix.music.adapters.VodContainerAdapter;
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

public class VODContainerFragment extends BasePagerFragment implements ApiResponseListener {

    TextView empty_state_text;
    LinearLayout lin_empty_state;
    private PagerSlidingTabStrip tabs;
    private VodContainerAdapter adapter;
    private View view;
    private Activity activity;

    /**
     * Kept as a field and reused on every reload; put replaces the same three keys each time, so
     * repeated requests send the same parameter set.
     */
    private HashMap<String, String> params = new HashMap<>();
    private ObjectMapper objectMapper;
    AssetMenuTabsModel assetMenuTabsModel;
    private ProgressBar bar;
    private Boolean isRegistered = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_vod_container, container,
                false);
        activity = getActivity();
        NexgTvApplication.getInstance().startNewGAStack(getString(R.string.tab_vod));

        try {
            MyFirebaseTracker tracker = new MyFirebaseTracker(getActivity());
            tracker.trackScreenView(getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Resets the application's child screen list before initViewPager adds the first tab's
        // name to it.
        NexgTvApplication.getInstance().clearChildList();
        // To update UI in spinner and action bar icons according to
        // current
        // fragment
        updateActionBarUI();

        empty_state_text = view.findViewById(R.id.empty_text);
        lin_empty_state = view.findViewById(R.id.empty_state);
        bar = view.findViewById(R.id.pbar);

        // The no-internet branch only shows the empty-state view and sends no request, so the tabs
        // stay empty until hitVodFilterService is called.
        if (AppUtils.isInternetOn(activity)) {
            hitWebservice();
        } else {
            lin_empty_state.setVisibility(View.VISIBLE);
            empty_state_text.setText(getResources().getString(R.string.no_internet_connection));

        }

        // initViewPager reads pager and tabs, so both must be set before a response is handled;
        // this holds only when the callback runs after onCreateView returns.
        pager = view.findViewById(R.id.pager);
        tabs = view.findViewById(R.id.tabs);
        tabs.hasChild = false;

        return view;
    }

    private void hitWebservice() {
        if (NetworkConnection.getInstance().isConnected(activity)) {
            bar.setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.emptyText))
                    .setVisibility(View.GONE);
            // Filters are kept in shared preferences under fixed keys, so a value saved by another
            // screen affects both this flag and the request.
            String languageFilterValue = AppSharedPrefrence.getString(activity, "vodlanguage");
            String genreFilterValue = AppSharedPrefrence.getString(activity, "vodgenre");
            // A filter counts as applied only when a trimmed value is longer than five characters;
            // for example, a four-character value leaves the flag false.
            if (languageFilterValue.trim().length() > 5 || genreFilterValue.trim().length() > 5)
                ((MainActivity) activity).setFilterApplied(true);
            else
                ((MainActivity) activity).setFilterApplied(false);

            params.put("type", "vod");
            params.put("plateform", "mobile_app");
            params.put("catlogue", AppConstants.catalogue);
            Map<String, String> headers = new HashMap<>();
            headers.put("appinventiv", "lorrilix");
            headers.put("authorization", AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
            // Passes this as the listener, so the reply goes to onResponse or onError with request
            // code 1; the authorization header is the stored session id.
            ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.LIVE_TV_TABS.path, params, headers, this, "Movies_Menu", 1);
        } else {
            ((TextView) view.findViewById(R.id.emptyText))
                    .setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.emptyText))
                    .setText(getResources().getString(R.string.nonetworkconnection));
        }
    }

    /**
     * To update UI in spinner and action bar icons according current fragment
     */
    private void updateActionBarUI() {
        if (activity instanceof AppCompatActivity) {

            // No spinner for vod fragment
            ((MainActivity) activity).getSpinnerInActionBar()
                    .setVisibility(View.GONE);
            ((MainActivity) activity).drawerLayout.setStatusBarBackground(R.color.tab_vod_dark);
            ((MainActivity) activity).toolbar.setBackgroundColor(getResources().getColor(R.color.tab_vod));
            ((MainActivity) activity).showBottomTab();
            ((MainActivity) activity).hideScreenDropdown();
        }
    }

    @Override
    public void onResponse(String response, int requestCode) {
        // Callbacks can arrive after the fragment is detached or the activity is closing, and
        // touching views or resources then would fail, so the reply is dropped.
        if (!isAdded() || activity.isFinishing()) {
            // User is no longer on this fragment
            return;
        }
        try {
            // A new ObjectMapper is made for each response; a parse failure raises IOException,
            // which is handled in the catch below.
            objectMapper = new ObjectMapper();
            assetMenuTabsModel = objectMapper.readValue(
                    response, AssetMenuTabsModel.class);

            // Code 200 with a non-empty result builds the tabs, and code 200 with an empty result
            // shows the empty message. Codes 220 and 201 end the session. Any other code shows the
            // server's error_message.
            if (assetMenuTabsModel.error_code == 200) {
                lin_empty_state.setVisibility(View.GONE);
                tabs.setVisibility(View.VISIBLE);

                List<MenuTabModel> menus = assetMenuTabsModel.result;
                if (menus.size() > 0)
                    initViewPager(menus);
                else {

                    lin_empty_state.setVisibility(View.VISIBLE);
                    empty_state_text.setText("why dont you try looking for vod in other tabs?");
                }

            } else if (assetMenuTabsModel.error_code == 220 || assetMenuTabsModel.error_code == 201) {
                // Clears every stored preference, including the session id sent in the header
                // above, then opens SplashActivity and finishes this activity.
                AppSharedPrefrence.clearAllPrefs(activity);
                startActivity(new Intent(activity, SplashActivity.class));
                activity.finish();
            } else {

                tabs.setVisibility(View.INVISIBLE);
                lin_empty_state.setVisibility(View.VISIBLE);
                empty_state_text.setText(assetMenuTabsModel.error_message);
                ((TextView) view.findViewById(R.id.emptyText))
                        .setVisibility(View.GONE);
            }
            // The progress bar is hidden on every parsed-response path, including the restart
            // path.
            bar.setVisibility(View.GONE);

        } catch (IOException e) {
            e.printStackTrace();
            // Handles a body that is not valid JSON for AssetMenuTabsModel in the same way as
            // onError, and also hides the no-network text.
            tabs.setVisibility(View.INVISIBLE);
            bar.setVisibility(View.GONE);
            lin_empty_state.setVisibility(View.VISIBLE);
            empty_state_text.setText("why dont you try looking for vod in other tabs?");

            ((TextView) view.findViewById(R.id.emptyText))
                    .setVisibility(View.GONE);
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity instanceof AppCompatActivity) {

            ((MainActivity) activity).setScreenTitle(getString(R.string.tab_vod));
        }
    }

    /**
     * Public counterpart of the title step in onActivityCreated, so the host can restore the title
     * when this screen comes back into view.
     */
    public void setFragmentTitle() {
        if (activity instanceof AppCompatActivity) {

            ((MainActivity) activity).setScreenTitle(getString(R.string.tab_vod));
        }
    }
    @Override
    public void onError(String error, int requestCode) {
        // Same guard as in onResponse; without it a late failure would touch views that may no
        // longer exist.
        if (!isAdded() || activity.isFinishing()) {
            // User is no longer on this fragment
            return;
        }

        tabs.setVisibility(View.INVISIBLE);
        bar.setVisibility(View.GONE);
        lin_empty_state.setVisibility(View.VISIBLE);
        empty_state_text.setText("why dont you try looking for vod in other tabs?");

    }

    /**
     * This method is used to create views for ViewPager and associate adapter
     * to that view pager.
     */
    private void initViewPager(final List<MenuTabModel> list) {

        // Uses the child fragment manager, so tab pages belong to this fragment rather than to the
        // activity.
        adapter = new VodContainerAdapter(getChildFragmentManager(),
                list);
        pager.setAdapter(adapter);

        tabs.setRestrictTabClick(false); // Restrict tab or not
        tabs.setTextColor(getResources().getColor(R.color.tab_strip_text_color_normal));

        // Keeps half the tabs alive off-screen using integer division, so 5 tabs give 2 and 1 tab
        // gives 0; ViewPager raises values below 1 to its default of 1.
        pager.setOffscreenPageLimit(list.size() / 2);
        // In pixels
        int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                        .getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        // A reload of the tabs drops the listeners that held the old tab list
        pager.clearOnPageChangeListeners();
        // Binding runs after the listeners are cleared, so only listeners added from here on stay
        // attached to the pager.
        tabs.setViewPager(pager);
        tabs.changeBackGroundColor();

        // list is non-empty here because onResponse checks size() > 0 first; a first tab flagged
        // "Browse Category" hides the filter icon.
        if (list.get(0).menu_fix_flag.equalsIgnoreCase("Browse Category")) {
            ((MainActivity) activity).filterIcon(false);
        } else {
            ((MainActivity) activity).filterIcon(true);
        }

        // Records the first tab as the current screen because onPageSelected does not fire for the
        // page that is shown first.
        NexgTvApplication.getInstance().addChildScreenNameToExistingGAStack(list.get(0).menu_name);
        NexgTvApplication.getInstance().addScreenNameToExistingGAStack(list.get(0).menu_name);

        try {
            MyFirebaseTracker tracker = new MyFirebaseTracker(getActivity());
            tracker.trackScreenView(getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Each selected tab sets the filter icon again from its own menu_fix_flag, as for
                // the first tab above.
                if (list.get(position).menu_fix_flag.equalsIgnoreCase("Browse Category")) {
                    ((MainActivity) activity).filterIcon(false);
                } else {
                    ((MainActivity) activity).filterIcon(true);
                }
                tabs.updateTabStyles(true);
                // Drops the last screen name, which is the previous tab's name, before adding the
                // new one, so the stack stays the same depth while the user switches tabs.
                if (NexgTvApplication.getInstance().screensStrings.size() > 0) {
                    NexgTvApplication.getInstance().screensStrings.remove(NexgTvApplication.getInstance().screensStrings.size() - 1);
                }
                NexgTvApplication.getInstance().addScreenNameToExistingGAStack(list.get(position).menu_name);
                NexgTvApplication.getInstance().addChildScreenNameToExistingGAStack(list.get(position).menu_name);
                try {
                    MyFirebaseTracker tracker = new MyFirebaseTracker(getActivity());
                    tracker.trackScreenView(VODContainerFragment.this.getClass().getSimpleName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Reloads the VOD tabs.
     */
    public void hitVodFilterService() {
        // Reruns the same request, which reads the filter preferences again, so filters saved
        // elsewhere take effect on reload.
        hitWebservice();
    }

    /**
     * Hides the filter icon when the current page is a category page.
     */
    public void hideFilterIcon() {
        // Builds the tag that FragmentPagerAdapter gives its pages from the pager id and position;
        // the lookup returns null if the current page was not added under that tag.
        Fragment fragment = getChildFragmentManager()
                .findFragmentByTag(
                        "android:switcher:" + R.id.pager + ":"
                                + pager.getCurrentItem());
        // Only hides the icon: any other page type leaves the icon unchanged, as does a missing
        // fragment.
        if (fragment != null && fragment instanceof VODCategoryFragment) {
            ((MainActivity) activity).filterIcon(false);
        }

    }

}
