/*
 * Shows the movies section as a swipeable row of tabs whose list comes from a server request.
 * onCreateView sets up analytics and the host's action bar, then either sends the request through
 * hitWebservice or shows a no-internet message. onResponse parses the reply into a tab model and
 * then builds the pager, shows an empty state, or, on codes 220 and 201, clears stored preferences
 * and restarts at the splash screen. Page changes keep the host's filter icon and the analytics
 * screen stack in step with the selected tab. hitMoviesFilterService re-sends the same request
 * through the shared params map.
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
import com.lorrilix.music.adapters.MoviesContainerAdapter;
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

public class MoviesContainerFragment extends BasePagerFragment implements ApiResponseListener{
    private MoviesContainerAdapter adapter;
    private Activity activity;
    private PagerSlidingTabStrip tabs;
    private ObjectMapper objectMapper;
    AssetMenuTabsModel assetMenuTabsModel;
    TextView empty_state_text;
    LinearLayout lin_empty_state;
    private ProgressBar bar;
    /**
     * A field rather than a local, so every request reuses one map; the three keys are overwritten
     * with the same values each time and any other entries stay.
     */
    private HashMap<String,String> params =new HashMap<>();
    private View view;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        view = inflater.inflate(R.layout.fragment_movies_container, container, false);
        activity = getActivity();
        // Starts a fresh analytics screen stack for the movies tab and clears the child list, so
        // the tab names pushed later in initViewPager and onPageSelected sit on top of it.
        NexgTvApplication.getInstance().startNewGAStack(getString(R.string.tab_movies));
        // Tracking failures are caught and printed, so they never stop the view from being built.
        try {
            MyFirebaseTracker myFirebaseTracker = new MyFirebaseTracker(getActivity());
            myFirebaseTracker.trackScreenView(MoviesContainerFragment.this.getClass().getSimpleName());
        }catch (Exception e){
            e.printStackTrace();
        }
        NexgTvApplication.getInstance().clearChildList();

        updateActionBarUI();
        empty_state_text = view.findViewById(R.id.empty_text);
        lin_empty_state = view.findViewById(R.id.empty_state);
        bar=view.findViewById(R.id.pbar);
        // AppUtils decides here between requesting and showing the no-internet empty state;
        // hitWebservice then checks again with NetworkConnection and writes its own message to a
        // different text view.
        if (AppUtils.isInternetOn(activity)) {
            hitWebservice();
        }else {

            lin_empty_state.setVisibility(View.VISIBLE);
            empty_state_text.setText(getResources().getString(R.string.no_internet_connection));
        }

        pager = view.findViewById(R.id.pager);
        tabs = view.findViewById(R.id.tabs);
        tabs.hasChild = false;
        return view;
    }

    /* Requests the movie menu tabs from the server */
    private void hitWebservice(){

        if (NetworkConnection.getInstance().isConnected(activity)) {
            bar.setVisibility(View.VISIBLE);
            TextView tv = view.findViewById(R.id.emptyText);
            tv.setVisibility(View.GONE);
            String lang = AppSharedPrefrence.getString(activity, "movielanguage");
            String genre = AppSharedPrefrence.getString(activity, "moviegenre");
            // Either stored preference longer than five characters after trimming marks a filter
            // as applied; for example "Hindi" (5) does not, while "Hindi,Tamil" (11) does.
            if(lang.trim().length()>5 || genre.trim().length()>5) {
                ((MainActivity) activity).setFilterApplied(true);
            }
            else {
                ((MainActivity) activity).setFilterApplied(false);
            }

            params.put("type", "movie");
            params.put("plateform", "mobile_app");
            params.put("catlogue", AppConstants.catalogue);
            Map<String, String> headerMap = new HashMap<>();
            headerMap.put("appinventiv", "lorrilix");
            // The authorization header is the session id kept in preferences; onResponse treats
            // codes 220 and 201 as an ended session.
            headerMap.put("authorization",AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));

                // The request code is 1, but onResponse and onError never check it, so every reply
                // to this listener is handled as a tab list.
                ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.LIVE_TV_TABS.path, params , headerMap , MoviesContainerFragment.this,"Movies_Menu", 1);

        }else{
            TextView tv = view.findViewById(R.id.emptyText);
            tv.setVisibility(View.VISIBLE);
            tv.setText(getResources().getString(R.string.nonetworkconnection));
        }

    }

    /**
     * Hides the action bar spinner and screen dropdown, shows the bottom tabs and paints the
     * status bar and toolbar in the movies colours.
     */
    private void updateActionBarUI(){
        if (activity instanceof AppCompatActivity) {
            ((MainActivity)activity).getSpinnerInActionBar().setVisibility(View.GONE);
            ((MainActivity)activity).drawerLayout.setStatusBarBackground(R.color.tab_movies_dark);
            ((MainActivity)activity).toolbar.setBackgroundColor(getResources().getColor(R.color.tab_movies));
            ((MainActivity)activity).showBottomTab();
            ((MainActivity)activity).hideScreenDropdown();
        }
    }


    @Override
    public void onResponse(String response, int requestCode) {
        // The reply can arrive after the fragment is detached or its activity is finishing; this
        // guard keeps getResources and the views from being used on a gone screen.
        if (isAdded() && !activity.isFinishing()){
            try {
                objectMapper = new ObjectMapper();
                assetMenuTabsModel = objectMapper.readValue(response, AssetMenuTabsModel.class);
                // 200 means the tab list is usable; 220 or 201 wipe all preferences and restart at
                // the splash screen; any other code, like a parse failure below, hides the tabs
                // and shows the "nothing" empty state.
                if (assetMenuTabsModel.error_code == 200){
                    lin_empty_state.setVisibility(View.GONE);
                    tabs.setVisibility(View.VISIBLE);
                    List<MenuTabModel> menuList = assetMenuTabsModel.result;
                    // initViewPager reads element 0, so it is only called with a non-empty list.
                    if (menuList.size() > 0) {
                        initViewPager(menuList);

                    }else {
                        lin_empty_state.setVisibility(View.VISIBLE);
                        empty_state_text.setText(getResources().getString(R.string.nothing));
                    }
                } else if(assetMenuTabsModel.error_code==220|| assetMenuTabsModel.error_code==201){
                    AppSharedPrefrence.clearAllPrefs(activity);
                    startActivity(new Intent(activity, SplashActivity.class));
                    activity.finish();


                }else {
                    tabs.setVisibility(View.INVISIBLE);
                    lin_empty_state.setVisibility(View.VISIBLE);
                    empty_state_text.setText(getResources().getString(R.string.nothing));
                    TextView tv = view.findViewById(R.id.emptyText);
                    tv.setVisibility(View.GONE);
                }
                // Runs for every code, including after 220 or 201 when the activity is already
                // finishing.
                bar.setVisibility(View.GONE);
            } catch (IOException e) {
                e.printStackTrace();
                tabs.setVisibility(View.INVISIBLE);
                bar.setVisibility(View.GONE);
                lin_empty_state.setVisibility(View.VISIBLE);
                empty_state_text.setText(getResources().getString(R.string.nothing));
                TextView tv = view.findViewById(R.id.emptyText);
                tv.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity instanceof AppCompatActivity) {
            ((MainActivity)activity).setScreenTitle(getString(R.string.tab_movies));
        }
    }
    /**
     * Sets the same title as onActivityCreated, for callers that need to reapply it outside the
     * lifecycle.
     */
    public void setFragmentTitle(){
        if (activity instanceof AppCompatActivity) {
            ((MainActivity)activity).setScreenTitle(getString(R.string.tab_movies));
        }
    }


    @Override
    public void onError(String error, int requestCode) {
        // A failed request gets the same empty state as a failed parse, and also hides the
        // tv_view_guide text.
        if (isAdded() && !activity.isFinishing()){
            TextView tv = view.findViewById(R.id.tv_view_guide);
            tv.setVisibility(View.INVISIBLE);
            tabs.setVisibility(View.INVISIBLE);
            bar.setVisibility(View.GONE);
            lin_empty_state.setVisibility(View.VISIBLE);
            empty_state_text.setText(getResources().getString(R.string.nothing));
        }
    }
    /* Initialize the view pager for adding fragments*/
    private void initViewPager(final List<MenuTabModel> menuList) {

        // A new adapter is built on every reload, using the child fragment manager so the tab
        // fragments belong to this fragment.
        adapter =new MoviesContainerAdapter(getChildFragmentManager(), menuList);
        pager.setAdapter(adapter);
        tabs.setRestrictTabClick(false);
        tabs.setTextColor(getResources().getColor(R.color.tab_strip_text_color_normal));
        // Keeps half the tab count loaded on each side of the current page: 6 tabs give a limit of
        // 3; 1 tab gives 0, which ViewPager raises to its minimum of 1.
        pager.setOffscreenPageLimit(menuList.size() / 2);
        // 4 dp converted to pixels for the screen density, e.g. 8 px at density 2.0.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        // A reload of the tabs drops the listeners that held the old tab list
        pager.clearOnPageChangeListeners();
        tabs.setViewPager(pager);
        tabs.changeBackGroundColor();
        // The first tab sets the initial icon state: a tab flagged "Browse Category" hides the
        // filter icon, any other shows it; onPageSelected applies the same rule to each selected
        // tab.
        if(menuList.get(0).menu_fix_flag.equalsIgnoreCase("Browse Category")){
            ((MainActivity)activity).filterIcon(false);
        }else{
            ((MainActivity)activity).filterIcon(true);
        }

        // The first tab's name goes onto both analytics stacks, above the movies entry started in
        // onCreateView.
        NexgTvApplication.getInstance().addChildScreenNameToExistingGAStack(menuList.get(0).menu_name);
        NexgTvApplication.getInstance().addScreenNameToExistingGAStack(menuList.get(0).menu_name);
        try {
            MyFirebaseTracker myFirebaseTracker = new MyFirebaseTracker(getActivity());
            myFirebaseTracker.trackScreenView(MoviesContainerFragment.this.getClass().getSimpleName());
        }catch (Exception e){
            e.printStackTrace();
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if(menuList.get(position).menu_fix_flag.equalsIgnoreCase("Browse Category")){
                    ((MainActivity)activity).filterIcon(false);
                }else{
                    ((MainActivity)activity).filterIcon(true);
                }
                tabs.updateTabStyles(true);
                // Pops the previous tab's screen name before pushing the new one, so swiping does
                // not grow screensStrings by one entry per page; the size check keeps remove from
                // running on an empty list.
                if(NexgTvApplication.getInstance().screensStrings.size()>0) {
                    NexgTvApplication.getInstance().screensStrings.remove(NexgTvApplication.getInstance().screensStrings.size() - 1);
                }
                NexgTvApplication.getInstance().addScreenNameToExistingGAStack(menuList.get(position).menu_name);
                NexgTvApplication.getInstance().addChildScreenNameToExistingGAStack(menuList.get(position).menu_name);

                // Logs the class name, not the tab name, so every tab change reports the same
                // screen.
                MyFirebaseTracker myFirebaseTracker = new MyFirebaseTracker(getActivity());
                myFirebaseTracker.trackScreenView(MoviesContainerFragment.this.getClass().getSimpleName());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Re-sends the tab request and recomputes the filter-applied flag from the stored language and
     * genre.
     */
    public void hitMoviesFilterService() {
        hitWebservice();
    }

    public void hideFilterIcon() {
        Fragment fragment;
        // The tag "android:switcher:<pager id>:<position>" is the form FragmentPagerAdapter gives
        // its pages, so this finds the current page's fragment once it exists; when it is absent
        // or of another type the icon is left unchanged.
        fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem());
        if (fragment != null && fragment instanceof MovieCategoryFragment) {
            ((MainActivity) activity).filterIcon(false);
        }
    }

}
