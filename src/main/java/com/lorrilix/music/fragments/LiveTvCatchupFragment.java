/*
 * Shows a paged list of live TV items, either for one header tab taken from the fragment arguments
 * or for a search text given to the constructor. onActivityCreated picks the mode, fills the
 * shared request parameters and asks for the first page. onResponse and onError, both handling
 * request code 1, append results to one LiveTvContentModel that the adapter also holds, and keep
 * currentPage and totalPageCount in step. Scrolling to the end asks for the next page, and
 * pull-to-refresh clears the model and starts again at page one. A tap either calls MainActivity's
 * EPG menu loader for catch-up items or passes the item to MainActivity to fetch its video URL.
 */
package com.lorrilix.music.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrilix.music.R;
import com.lorrilix.music.activities.MainActivity;
import com.lorrilix.music.adapters.LiveTvCatchupOptionItemsAdapter;
import com.lorrilix.music.firebase.MyFirebaseTracker;
import com.lorrilix.music.interfaces.ApiResponseListener;
import com.lorrilix.music.models.AssetResponseModel;
import com.lorrilix.music.models.LiveTvContentModel;
import com.lorrilix.music.models.ShowModel;
import com.lorrilix.music.utils.ApiCall;
import com.lorrilix.music.utils.ApiConstants;
import com.lorrilix.music.utils.AppConstants;
import com.lorrilix.music.utils.AppSharedPrefrence;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens for the responses to its own requests and for refreshes of the inherited swipe layout;
 * the list, progress bar and empty-state views it uses are inherited from BaseListFragment.
 */
public class LiveTvCatchupFragment extends BaseListFragment implements ApiResponseListener, SwipeRefreshLayout.OnRefreshListener {


    private AssetResponseModel assetResponseModel;

    private Activity activity;
    private ObjectMapper objectMapper;
    private LiveTvContentModel liveTvContentModel;
    private LiveTvCatchupOptionItemsAdapter mAdapter;

    private String tab;
    private String type;
    private String from;
    private String module;

    /**
     * Page size that the server's item count is divided by to get totalPageCount.
     */
    private int limit = 10;
    private int currentPage = 1;
    /**
     * Page count for the current listing, set only from the first page that arrives into an empty
     * list, so later pages never change it.
     */
    private int totalPageCount = 1;
    /**
     * One map is reused by every request this fragment makes, so keys put by an earlier call, such
     * as search_text or header_tab_filter, stay in later requests unless overwritten.
     */
    HashMap<String, String> params = new HashMap<>();

    private int clickedItemPosition = 0;
    boolean loadingMore = false;
    ShowModel showModel;

    /**
     * A non-null value puts the fragment in search mode: onActivityCreated requests search results
     * instead of a tab page, and onRefresh does not reload.
     */
    private String search_name;


    public LiveTvCatchupFragment() {
    }

    /**
     * The search text also goes into the arguments bundle because a fragment the system recreates
     * passes through the empty constructor and keeps only its arguments; getDataForSearchData puts
     * search_text into params again for that case.
     */
    public LiveTvCatchupFragment(String search_name) {
        this.search_name = search_name;
        params.put("search_text", search_name);
        Bundle bundle = new Bundle();
        bundle.putString("search_name", search_name);
        setArguments(bundle);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A search the system recreates gets its text back; tab pages have none
        if (getArguments() != null)
            search_name = getArguments().getString("search_name");
        new MyFirebaseTracker(getActivity()).trackScreenView(getClass().getSimpleName());

    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
    }


    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        swipeRefreshLayout.setOnRefreshListener(this);

        liveTvContentModel = new LiveTvContentModel();

        // Tab mode needs all three arguments; if one is missing, toLowerCase throws on null, the
        // catch below only logs it, and no page is requested.
        if (search_name==null) {

            try {
                tab = getArguments().getString("header_tab_filter").toLowerCase();
                type = getArguments().getString("type").toLowerCase();
                from = getArguments().getString("from").toLowerCase();

                // module becomes the prefix of the preference keys read for each request, so
                // "livetv" gives "livetvlanguage" and "livetvgenre".
                if (from.equalsIgnoreCase("exclusive")) {
                    module = "exclusive";
                } else if (from.equalsIgnoreCase("original")) {
                    module = "original";
                } else {
                    module = "livetv";
                }

                // A type of "all" sends an empty header_tab_filter in place of the tab name.
                if (type.equalsIgnoreCase("all"))
                    params.put("header_tab_filter", "");
                else
                    params.put("header_tab_filter", tab);

                updateActionBarUI();

                bar.setVisibility(View.VISIBLE);

                getDataForSelectedTab(1);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            getDataForSearchData();

        }


        bar.setVisibility(View.VISIBLE);
        // The adapter is handed the same model object that onResponse appends to and reloads
        // clear, so notifyDataSetChanged is enough to show each new page.
        mAdapter = new LiveTvCatchupOptionItemsAdapter(activity, liveTvContentModel, this, type);
        mAdapter.notifyDataSetInvalidated();
        mlistView.setAdapter(mAdapter);


        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                if (activity instanceof MainActivity) {

                    showModel = liveTvContentModel.getResult().get(position);

                    // The constant comes first, so in search mode, where type is null, the test is
                    // false and the item takes the second branch. There the asset id, charge code,
                    // packs and thumbnail view are set on MainActivity before
                    // getVideoUrlFromChargeCode is called.
                    if ("CATCH UP".equalsIgnoreCase(type)) {
                        ((MainActivity) activity).loadFragmentEPGMenu(showModel.channel_name + " Catch Up", showModel.code);
                    } else {
                        ((MainActivity) activity).asset_id = showModel._id;

                        ((MainActivity) activity).charge_code = showModel.code;
                        ((MainActivity) activity).isResume = false;
                        ((MainActivity) activity).currentTab = "2";
                        ((MainActivity) activity).packs = showModel.getPacks();

                        ((MainActivity) activity).iv_clicked_image = view.findViewById(R.id.thumbnail);

                        ((MainActivity) activity).getVideoUrlFromChargeCode();
                    }

                }
            }
        });

        mlistView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int threshold = 2;
                int count = mlistView.getCount();

                // load the next page once the list settles near its end
                if (scrollState == SCROLL_STATE_IDLE) {
                    // With threshold 2 and 10 items loaded, settling with position 8 or later
                    // visible asks for the next page.
                    if (mlistView.getLastVisiblePosition() >= count - threshold) {

                        // currentPage is raised before the request, and lowered again when that
                        // page fails, so it names the last page loaded or asked for and never
                        // passes totalPageCount.
                        if (currentPage < totalPageCount) {
                            currentPage++;
                            getDataForSelectedTab(currentPage);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Exclusive and original listings use the home colours, hide the bottom tab bar and take their
     * own title; any other source uses the live TV colours and shows the bottom tab bar.
     */
    private void updateActionBarUI() {

        if (activity instanceof AppCompatActivity) {
            ((MainActivity) activity).getSpinnerInActionBar().setVisibility(View.GONE);
            if (from.equalsIgnoreCase("exclusive")) {
                ((MainActivity) activity).drawerLayout.setStatusBarBackground(R.color.tab_home_dark);
                ((MainActivity) activity).toolbar.setBackgroundColor(getResources().getColor(R.color.tab_home));
                ((MainActivity) activity).hideBottomTab();
                ((MainActivity) activity).setScreenTitle(getString(R.string.exclusive));
            } else if (from.equalsIgnoreCase("original")) {
                ((MainActivity) activity).drawerLayout.setStatusBarBackground(R.color.tab_home_dark);
                ((MainActivity) activity).toolbar.setBackgroundColor(getResources().getColor(R.color.tab_home));
                ((MainActivity) activity).hideBottomTab();
                ((MainActivity) activity).setScreenTitle(getString(R.string.original));
            } else {
                ((MainActivity) activity).drawerLayout.setStatusBarBackground(R.color.tab_live_tv_dark);
                ((MainActivity) activity).toolbar.setBackgroundColor(getResources().getColor(R.color.tab_live_tv));
                ((MainActivity) activity).showBottomTab();
                ((MainActivity) activity).setScreenTitle(getString(R.string.tab_live_tv));
            }

        }
    }

    @Override
    public void onResponse(String response, int requestCode) {
        // A reply arriving after the fragment has left its activity, or while that activity is
        // finishing, is dropped before any view is touched.
        if (!isAdded() || activity.isFinishing())
            return;
        LiveTvContentModel page;

        try {
            objectMapper = new ObjectMapper();
            switch (requestCode) {
                case 1:
                    page = objectMapper.readValue(response, LiveTvContentModel.class);
                    if (page.getError_code() == 200) {

                        lin_empty_state.setVisibility(View.GONE);
                        bar.setVisibility(View.GONE);


                        // The page count is a ceiling of count / limit: 25 items give 25 / 10 = 2,
                        // plus 1 for the remainder of 5, so 3 pages. 10 items give 1, and so do 0
                        // items.
                        if (liveTvContentModel.getResult().size() == 0) {
                            if (page.count <= limit) {
                                totalPageCount = 1;
                            } else {
                                totalPageCount = page.count / limit;
                                if ((page.count % limit) > 0) {
                                    totalPageCount++;
                                }

                            }
                        }

                        liveTvContentModel.addDataToList(page.getResult());
                        mAdapter.notifyDataSetChanged();

                        swipeRefreshLayout.setRefreshing(false);

                        // An empty first page still counts as a success, so the empty state is
                        // shown here after the merge.
                        if(liveTvContentModel.getResult().size() == 0){
                            lin_empty_state.setVisibility(View.VISIBLE);
                            empty_state_text.setText(getResources().getString(R.string.why_dont_you));
                        }


                    } else if (liveTvContentModel.getResult().size() == 0) {

                        // A failure code with nothing loaded shows the empty state; when pages are
                        // already shown, the list is kept.
                        lin_empty_state.setVisibility(View.VISIBLE);
                        empty_state_text.setText(getResources().getString(R.string.why_dont_you));
                    } else if (currentPage > 1) {
                        // the failed page is asked for again on the next scroll to the end
                        currentPage--;
                    }
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        // The progress bar and the refresh indicator are hidden on every path, including a
        // response that fails to parse.
        bar.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onError(String errorMessage, int requestCode) {
        if (!isAdded() || activity.isFinishing())
            return;

        switch (requestCode) {
            case 1:
                // Same recovery as a failure code in onResponse, but with a fixed message in place
                // of the string resource.
                if (liveTvContentModel.getResult().size() == 0) {
                    lin_empty_state.setVisibility(View.VISIBLE);
                    empty_state_text.setText("why dont you try looking for live tv in other tabs?");
                } else if (currentPage > 1) {
                    // the failed page is asked for again on the next scroll to the end
                    currentPage--;
                }
                break;
        }
        bar.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
    }


    /**
     * Search always starts over with a cleared model, and no page_no or limit is put here, so only
     * the keys below plus any left in params are sent.
     */
    public void getDataForSearchData() {
        bar.setVisibility(View.VISIBLE);

        if (liveTvContentModel != null) {
            liveTvContentModel.getResult().clear();
        }

        params.put("type", "livetv");
        params.put("plateform", "mobile_app");
        params.put("catlogue", AppConstants.catalogue);
        params.put("search_text", search_name);


        Map<String, String> header = new HashMap<>();
        loadingMore = true;
        header.put("appinventiv", "lorrilix");
        header.put("authorization", AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.URL.path, params, header, this, "LiveTv", 1);
    }


    /**
     * Requests one page without clearing the model, so its results are appended; onActivityCreated
     * calls it with page 1 and the scroll listener with the next page. Language and genre are read
     * under the module prefix, so each section keeps its own saved filter.
     */
    public void getDataForSelectedTab(int pageNumber) {

        String language = AppSharedPrefrence.getString(activity, module + "language");
        String genre = AppSharedPrefrence.getString(activity, module + "genre");

        params.put("type", "livetv");
        params.put("genre", genre);
        params.put("language", language);
        params.put("plateform", "mobile_app");
        params.put("catlogue", AppConstants.catalogue);
        // This must stay equal to the limit field, or the page count worked out in onResponse will
        // not match what the server sends per page.
        params.put("limit", "10");
        params.put("page_no", Integer.toString(pageNumber));

        Map<String, String> header = new HashMap<>();
        loadingMore = true;
        header.put("appinventiv", "lorrilix");
        header.put("authorization", AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.URL.path, params, header, this, "LiveTv", 1);
    }


    /**
     * Reloads from page one: currentPage is reset and the model is cleared before the request, so
     * onResponse sees an empty list and works out totalPageCount again. The progress bar is
     * skipped while the swipe spinner shows, and the flag is cleared so the next reload shows it.
     */
    public void getDataForSelectedTab() {
        if (!isPullToRefresh) {
            bar.setVisibility(View.VISIBLE);
        }
        isPullToRefresh = false;
        currentPage = 1;
        liveTvContentModel.getResult().clear();

        String language = AppSharedPrefrence.getString(activity, module + "language");
        String genre = AppSharedPrefrence.getString(activity, module + "genre");

        params.put("type", "livetv");
        params.put("genre", genre);
        params.put("language", language);
        params.put("plateform", "mobile_app");
        params.put("catlogue", AppConstants.catalogue);
        params.put("limit", "10");
        params.put("page_no", "" + currentPage);

        Map<String, String> header = new HashMap<>();
        header.put("appinventiv", "lorrilix");
        header.put("authorization", AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.URL.path, params, header, this, "LiveTv", 1);
    }


    @Override
    public void onRefresh() {

        if (search_name == null) {

            if (liveTvContentModel != null) {
                liveTvContentModel.getResult().clear();
            }
            swipeRefreshLayout.setRefreshing(true);
            // Set just before the reload so getDataForSelectedTab does not put the progress bar
            // over the swipe spinner.
            isPullToRefresh = true;
            currentPage = 1;
            getDataForSelectedTab();
        } else {

            // A search has nothing to reload, so the spinner is stopped at once.
            swipeRefreshLayout.setRefreshing(false);
        }

    }


    /**
     * Redraws the list from the model as it stands, without a new request.
     */
    public void notifyAdapter() {
        mAdapter.notifyDataSetChanged();
    }

}
