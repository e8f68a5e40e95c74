/*
 * Builds the Original screen by fetching its tab menu and showing one pager page per tab. On view
 * creation it restyles the host MainActivity's action bar and, if the device is online, sends a
 * GET request with this fragment as the ApiResponseListener. onResponse parses the JSON with
 * Jackson into AssetMenuTabsModel. For code 200 with a non-empty list, initViewPager builds the
 * adapter and binds the tab strip; other outcomes show an empty-state message. Screen names go
 * onto the application's shared GA stack at start, for the first tab and on each page change, and
 * hitOriginalFilterService re-runs the same request.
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
import com.lorrilix.music.adapters.OriginalContainerAdapter;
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
import com.lorrilix.music.utils.PagerSlidingTabStrip;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OriginalFragment extends BasePagerFragment implements ApiResponseListener
{
    private Activity activity;
    private OriginalContainerAdapter adapter;
    TextView empty_state_text;
    LinearLayout lin_empty_state;
    String[] list;
    AssetMenuTabsModel assetMenuTabsModel;
    List<MenuTabModel> menuList = new ArrayList<>();
    /**
     * Query parameters kept across requests; each call to hitWebservice writes the same three keys
     * again, so a repeat request sends the same values.
     */
    private HashMap<String, String> params = new HashMap<>();
    private ObjectMapper objectMapper;
    private ProgressBar bar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_exclusive_container, container, false);

        activity = getActivity();
        NexgTvApplication.getInstance().startNewGAStack(getString(R.string.original));

        try
        {
            MyFirebaseTracker myFirebaseTracker = new MyFirebaseTracker(getActivity());
            myFirebaseTracker.trackScreenView(getClass().getSimpleName());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Clears the application's child screen list before this screen's tabs add their names to
        // it in initViewPager.
        NexgTvApplication.getInstance().clearChildList();
        updateActionBarUI();


        bar = view.findViewById(R.id.pbar);
        pager = view.findViewById(R.id.pager);
        tabs = view.findViewById(R.id.tabs);
        empty_state_text= view.findViewById(R.id.empty_text);
        lin_empty_state=view.findViewById(R.id.empty_state);
        tabs. hasChild=false;
        TextView emptyText = view.findViewById(R.id.emptyText);
        emptyText.setVisibility(View.GONE);
        pager.setVisibility(View.VISIBLE);


        // Offline, no request is made and only the empty state with the no-internet text is shown;
        // the tabs are built only after a later fetch succeeds.
        if (AppUtils.isInternetOn(activity))
        {
            bar.setVisibility(View.VISIBLE);
            hitWebservice();
        }
        else
        {

            lin_empty_state.setVisibility(View.VISIBLE);
            empty_state_text.setText(getResources().getString(R.string.no_internet_connection));
        }

        return view;
    }
    /**
     * Shows the progress bar itself because hitOriginalFilterService also reaches this method
     * after the view exists; onResponse or onError hides it again.
     */
    private void hitWebservice() {
        bar.setVisibility(View.VISIBLE);
        String mlang=AppSharedPrefrence.getString(activity,"originallanguage");
        String mgenre=AppSharedPrefrence.getString(activity,"originalgenre");
        // The filter counts as applied when either saved value is longer than five characters
        // after trimming, so a six-character language turns it on and a five-character one does
        // not.
        if(mlang.trim().length() > 5 || mgenre.trim().length() > 5){
            ((MainActivity) activity).setFilterApplied(true);
        }else {
            ((MainActivity) activity).setFilterApplied(false);
        }
        params.put("content_type", "original");
        params.put("plateform", "mobile_app");
        params.put("catlogue", AppConstants.catalogue);
        Map<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        // The saved OTP session id is sent as the authorization header, next to a fixed app
        // header.
        headers.put("authorization", AppSharedPrefrence.getString(activity,
                AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        // Results come back to this fragment's onResponse or onError; neither of them reads the
        // request code 1.
        ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.LIVE_TV_TABS.path, params, headers, OriginalFragment.this, "Live_Tv_Menu", 1);
    }

    private void updateActionBarUI()
    {
        if (activity instanceof AppCompatActivity)
        {
            ((MainActivity) activity).getSpinnerInActionBar().setVisibility(View.GONE);
            ((MainActivity) activity).drawerLayout.setStatusBarBackground(R.color.tab_home_dark);
            ((MainActivity) activity).toolbar.setBackgroundColor(getResources().getColor(R.color.tab_home));
            ((MainActivity) activity).setScreenTitle(getString(R.string.original));

            ((MainActivity)activity).hideScreenDropdown();
            ((MainActivity)activity).showActionBarMenus();
            ((MainActivity) activity).filterIcon( false);

        }
    }

    /**
     * Precondition: menuList must hold at least one tab, because its first entry is read below;
     * onResponse only calls this with a non-empty list.
     */
    private void initViewPager(List<MenuTabModel> menuList) {
        adapter = new OriginalContainerAdapter(getChildFragmentManager(), menuList);
        pager.setAdapter(adapter);
        tabs.setRestrictTabClick(false);
        tabs.setTextColor(getResources().getColor(R.color.tab_strip_text_color_normal));
        // Keeps half the tab count loaded on each side, e.g. 5 tabs give 2; with 1 tab the value
        // is 0, which ViewPager raises to its minimum of 1.
        pager.setOffscreenPageLimit((menuList.size() / 2));
        // A reload of the tabs drops the listeners that held the old tab list
        pager.clearOnPageChangeListeners();
        tabs.setViewPager(pager);

        // The first tab is the page shown at start, so its name goes onto both the child and the
        // screen stacks; onPageSelected later swaps the screen entry.
        NexgTvApplication.getInstance().addChildScreenNameToExistingGAStack(menuList.get(0).menu_name);
        NexgTvApplication.getInstance().addScreenNameToExistingGAStack(menuList.get(0).menu_name);
        try
        {
            MyFirebaseTracker myFirebaseTracker = new MyFirebaseTracker(getActivity());
            myFirebaseTracker.trackScreenView(getClass().getSimpleName());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                tabs.updateTabStyles(true);

                // Replace the previous tab's screen name with the selected one
                if (NexgTvApplication.getInstance().screensStrings.size()
                        > 0) {
                    NexgTvApplication.getInstance().screensStrings.remove(
                            NexgTvApplication.getInstance().screensStrings.size() - 1);
                }
                // The page index i also indexes menuList, because the adapter was built from this
                // same list.
                NexgTvApplication.getInstance().addScreenNameToExistingGAStack(menuList.get(i).menu_name);
                NexgTvApplication.getInstance().addChildScreenNameToExistingGAStack(menuList.get(i).menu_name);

                try {
                    MyFirebaseTracker myFirebaseTracker = new MyFirebaseTracker(getActivity());
                    myFirebaseTracker.trackScreenView(OriginalFragment.this.getClass().getSimpleName());
                } catch (Exception e) {
                    e.printStackTrace();
                }




            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });




    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity instanceof AppCompatActivity) {
            ((MainActivity) activity).setScreenTitle(getString(R.string.original));
        }
    }

    public void setFragmentTitle() {
        if (activity instanceof AppCompatActivity) {
            ((MainActivity) activity).setScreenTitle(getString(R.string.original));
        }
    }

    /**
     * Returns null when no child fragment carries the tag, for example before the adapter has
     * created the current page.
     */
    public Fragment getCurrentFragment()
    {
        // Tag the pager adapter gives to the fragment of the current page
        Fragment tabFragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem());
        return tabFragment;
    }
    /**
     * Public entry for re-fetching the tabs; a successful response replaces the adapter and the
     * page listener through initViewPager.
     */
    public void hitOriginalFilterService(){
        hitWebservice();
    }

    @Override
    public void onResponse(String response, int requestCode) {
        // Skips all work once the fragment is detached or the activity is closing, because the
        // view updates and getResources() calls below need an attached fragment.
        if (isAdded() && !activity.isFinishing()) {
            try {
                objectMapper = new ObjectMapper();

                assetMenuTabsModel = objectMapper.readValue(response, AssetMenuTabsModel.class);
                if (assetMenuTabsModel.error_code== 200) {
                    // This local list, not the menuList field, is the one the pager and its page
                    // listener use.
                    List<MenuTabModel> menuList = assetMenuTabsModel.result;
                    tabs.setVisibility(View.VISIBLE);
                    lin_empty_state.setVisibility(View.GONE);
                    if (menuList.size() > 0) {

                        initViewPager(menuList);
                        tabs.setVisibility(View.VISIBLE);
                    } else {
                        lin_empty_state.setVisibility(View.VISIBLE);
                        empty_state_text.setText(getResources().getString(R.string.nothing));
                    }
                } else if(assetMenuTabsModel.error_code== 220 || assetMenuTabsModel.error_code== 201){
                    AppSharedPrefrence.clearAllPrefs(activity);
                    Intent intent = new Intent(activity, SplashActivity.class);
                    startActivity(intent);
                    activity.finish();
                }else {
                    lin_empty_state.setVisibility(View.VISIBLE);
                    empty_state_text.setText(getResources().getString(R.string.nothing));
                }
            } catch (IOException e) {
                e.printStackTrace();
                lin_empty_state.setVisibility(View.VISIBLE);
                empty_state_text.setText(getResources().getString(R.string.nothing));
            }
            // Runs after every parsed outcome and after a parse failure, so the bar is hidden
            // after each response that arrives while attached.
            bar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(String error, int requestCode) {
        // Unlike onResponse, the empty-state message here is a fixed English string and not a
        // string resource.
        if (!activity.isFinishing() && isAdded()) {
            bar.setVisibility(View.GONE);
            lin_empty_state.setVisibility(View.VISIBLE);
            empty_state_text.setText("No records found.");
        }
    }
}
