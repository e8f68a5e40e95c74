package com.lorrilix.music.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorrilix.music.R;
import com.lorrilix.music.activities.MainActivity;
import com.lorrilix.music.adapters.ContentItemsAdapter;
import com.lorrilix.music.interfaces.ApiResponseListener;
import com.lorrilix.music.models.MoviesModel;
import com.lorrilix.music.models.QuickyModel;
import com.lorrilix.music.models.TvShowModel;
import com.lorrilix.music.utils.ApiCall;
import com.lorrilix.music.utils.ApiConstants;
import com.lorrilix.music.utils.AppConstants;
import com.lorrilix.music.utils.AppSharedPrefrence;
import com.lorrilix.music.utils.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One section page: the URL endpoint's items of section() in pages of 10, like
 * LiveTvCatchupFragment. Reads the Bundle args header_tab_filter, type and from, and optionally
 * category_code, channel_code and title (a page opened on its own in content_frame).
 */
public abstract class SectionListFragment extends BaseListFragment implements ApiResponseListener, SwipeRefreshLayout.OnRefreshListener {

    protected Activity activity;
    protected String from = "";
    protected String module;
    /** SpotlightContentFragment's menu id: its header_tab_filter when the Bundle has none. */
    protected String menuId;
    protected final HashMap<String, String> params = new HashMap<>();
    protected final List<Object> rows = new ArrayList<>();
    private ContentItemsAdapter mAdapter;
    private final int limit = 10;
    private int currentPage = 1;
    private int totalPageCount = 1;
    /** Set by parse from the reply. */
    int errorCode, count;

    /** The URL endpoint's type: movie, vod, mobisode, spotlight or tvshows. */
    abstract String section();

    /** Parses one page into the section's content model, sets errorCode and count, returns its rows. */
    abstract List<?> parse(ObjectMapper mapper, String response) throws IOException;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        from = args.getString("from", "");
        // Filters are kept per module: exclusive/original pages share their section's filter.
        if (from.equalsIgnoreCase("exclusive") || from.equalsIgnoreCase("original")) {
            module = from.toLowerCase();
            params.put("content_type", module);
        } else {
            module = section().equals("tvshows") ? "tvshow" : section().equals("mobisode") ? "vod" : section();
        }
        String tab = args.getString("header_tab_filter", menuId != null ? menuId : "");
        params.put("header_tab_filter", "all".equalsIgnoreCase(args.getString("type")) ? "" : tab.toLowerCase());
        for (String key : new String[]{"category_code", "channel_code"})
            if (args.getString(key) != null) params.put(key, args.getString(key));
        if (args.getString("title") != null && activity instanceof MainActivity) {
            ((MainActivity) activity).setScreenTitle(args.getString("title"));
            ((MainActivity) activity).filterIcon(false);
        }

        // a page made again (tabbing back, a filter's Apply) loads its first page from empty rows
        rows.clear();
        currentPage = 1;
        mAdapter = new ContentItemsAdapter(activity, rows, new ContentItemsAdapter.Binder() {
            @Override
            public String[] bind(Object item) {
                return bindRow(item);
            }
        });
        mlistView.setAdapter(mAdapter);
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (activity instanceof MainActivity) open(rows.get(position), view);
            }
        });
        mlistView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // the next page once the list settles near its end
                if (scrollState == SCROLL_STATE_IDLE && mlistView.getLastVisiblePosition() >= mlistView.getCount() - 2
                        && currentPage < totalPageCount) {
                    currentPage++;
                    getDataForSelectedTab(currentPage);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        swipeRefreshLayout.setOnRefreshListener(this);
        getDataForSelectedTab(1);
    }

    /** Appends the given page to the rows already loaded. */
    public void getDataForSelectedTab(int pageNumber) {
        if (!isPullToRefresh) bar.setVisibility(View.VISIBLE);
        isPullToRefresh = false;
        params.put("type", section());
        params.put("genre", AppSharedPrefrence.getString(activity, module + "genre"));
        params.put("language", AppSharedPrefrence.getString(activity, module + "language"));
        params.put("plateform", "mobile_app");
        params.put("catlogue", AppConstants.catalogue);
        params.put("limit", Integer.toString(limit));
        params.put("page_no", Integer.toString(pageNumber));
        Map<String, String> header = new HashMap<>();
        header.put("appinventiv", "lorrilix");
        header.put("authorization", AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.URL.path, params, header, this, getClass().getSimpleName(), 1);
    }

    @Override
    public void onRefresh() {
        rows.clear();
        mAdapter.notifyDataSetChanged();
        isPullToRefresh = true;
        currentPage = 1;
        getDataForSelectedTab(1);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        if (!isAdded() || activity.isFinishing())
            return;
        try {
            List<?> page = parse(new ObjectMapper(), response);
            if (errorCode == 200) {
                // the page count (ceiling of count / limit) is worked out on the first page
                if (rows.isEmpty())
                    totalPageCount = Math.max(1, (count + limit - 1) / limit);
                rows.addAll(page);
                mAdapter.notifyDataSetChanged();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        showState();
    }

    @Override
    public void onError(String errorMessage, int requestCode) {
        if (!isAdded() || activity.isFinishing())
            return;
        showState();
    }

    private void showState() {
        bar.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        lin_empty_state.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        empty_state_text.setText(getString(R.string.nothing));
    }

    /** {title, subtitle, image_public_id} of a row. */
    String[] bindRow(Object item) {
        if (item instanceof MoviesModel) {
            MoviesModel m = (MoviesModel) item;
            return new String[]{m.title != null ? m.title : m.name, AppUtils.getDuration(m.hours, m.min), m.image_public_id};
        } else if (item instanceof QuickyModel) {
            QuickyModel m = (QuickyModel) item;
            return new String[]{m.name, m.getDuration(), m.image_public_id};
        }
        TvShowModel m = (TvShowModel) item;
        return new String[]{m.tvshow_name, m.synopsis, m.image_public_id};
    }

    /** A tap on a row plays it; TvShowsFragment opens the show's episodes instead. */
    void open(Object item, View view) {
        MainActivity main = (MainActivity) activity;
        if (item instanceof MoviesModel) {
            main.asset_id = ((MoviesModel) item)._id;
            main.charge_code = ((MoviesModel) item).code;
            main.packs = ((MoviesModel) item).getPacks();
        } else {
            main.asset_id = ((QuickyModel) item)._id;
            main.charge_code = ((QuickyModel) item).code;
            main.packs = ((QuickyModel) item).getPacks();
        }
        main.isResume = false;
        // MainActivity's section index: 3 movies, 5 VOD, 8 spotlight
        main.currentTab = section().equals("movie") ? "3" : section().equals("spotlight") ? "8" : "5";
        main.iv_clicked_image = view.findViewById(R.id.thumbnail);
        main.getVideoUrlFromChargeCode();
    }
}
