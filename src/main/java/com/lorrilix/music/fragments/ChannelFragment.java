/*
 * Lists channels grouped by section in a RecyclerView with a fast-scroller handle and a
 * section-title indicator, optionally filtered by a type such as tvshows. onCreateView builds and
 * colours the list and scroller, and onActivityCreated stores the activity and sends the request.
 * onResponse parses the JSON, groups the channels with getAllSections and
 * getSectionItemsWithHeader, and sets a ChannelListAdapter. hasItem, mirrored into
 * fastScroller.hasItem, records whether the last load produced channels, and the empty state and
 * scroller visibility follow it. A swipe repeats the same request with the same params.
 */
package com.lorrilix.music.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrilix.music.R;
import com.lorrilix.music.adapters.ChannelListAdapter;
import com.lorrilix.music.firebase.MyFirebaseTracker;
import com.lorrilix.music.interfaces.ApiResponseListener;
import com.lorrilix.music.models.ChannelModel;
import com.lorrilix.music.models.ChannelResponseModel;
import com.lorrilix.music.utils.ApiCall;
import com.lorrilix.music.utils.ApiConstants;
import com.lorrilix.music.utils.AppConstants;
import com.lorrilix.music.utils.AppSharedPrefrence;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import xyz.danoz.recyclerviewfastscroller.sectionindicator.title.SectionTitleIndicator;
import xyz.danoz.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;

public class ChannelFragment extends Fragment implements ApiResponseListener, SwipeRefreshLayout.OnRefreshListener {
    SwipeRefreshLayout swipeRefreshLayout;
    VerticalRecyclerViewFastScroller fastScroller;
    SectionTitleIndicator sectionTitleIndicator;
    public List<String> SECTION_HEADER = new ArrayList<>();
    List<String> HEADER;
    private Activity activity;
    private RecyclerView recyclerView;
    private ObjectMapper objectMapper;
    /**
     * Shared query parameters. type is set by the constructor or by onCreate, and the other two by
     * hitWebservice. Repeated requests overwrite the same keys.
     */
    private HashMap<String, String> params = new HashMap<>();
    private LinkedHashMap<String, ArrayList<ChannelModel>> map;
    private TextView tv_blank;
    private LinearLayout ll_blank;
    String type = "";
    /**
     * Starts true, so setRecyclerViewLayoutManager installs its manager when the view is first
     * created. Each later load sets it again.
     */
    Boolean hasItem = true;

    /**
     * With this constructor and no arguments type stays empty, no "type" param is sent, and the
     * live-TV colours are used.
     */
    public ChannelFragment() {
    }

    /**
     * A type of tvshows switches the scroller handle and the indicator to the TV-show colour. Any
     * other value uses the live-TV colour.
     */
    public ChannelFragment(String type) {
        this.type = type;
        params.put("type", type);
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        setArguments(bundle);
    }

    // An instance the system recreates gets its type back from the arguments
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString("type");
            params.put("type", type);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tv_guide_music, container, false);

        fastScroller = view.findViewById(R.id.fast_scroller);
        sectionTitleIndicator = view.findViewById(R.id.fast_scroller_section_title_indicator);
        recyclerView = view.findViewById(R.id.extra_recycler_view);
        // On first creation activity is still null, since it is assigned in onActivityCreated.
        // setRecyclerViewLayoutManager replaces this manager below while the list has items.
        LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        fastScroller.setVisibility(View.GONE);

        ll_blank = view.findViewById(R.id.empty_state);
        tv_blank = view.findViewById(R.id.empty_text);
        sectionTitleIndicator.setVisibility(View.GONE);
        if (type.equalsIgnoreCase("tvshows")) {
            fastScroller.setHandleColor(getResources().getColor(R.color.tab_tv_show));
        } else {
            fastScroller.setHandleColor(getResources().getColor(R.color.tab_live_tv));
        }
        // The scroller follows the RecyclerView's scroll events through this listener, and shows
        // section titles through the indicator attached below.
        fastScroller.setRecyclerView(recyclerView);
        recyclerView.setOnScrollListener(fastScroller.getOnScrollListener());
        if (type.equalsIgnoreCase("tvshows")) {
            sectionTitleIndicator.setIndicatorBackgroundColor(getResources().getColor(R.color.tab_tv_show));
        } else {
            sectionTitleIndicator.setIndicatorBackgroundColor(getResources().getColor(R.color.tab_live_tv));
        }

        sectionTitleIndicator.setBackgroundColor(getResources().getColor(R.color.transparent));

        fastScroller.setSectionIndicator(sectionTitleIndicator);

        // Runs once here. While hasItem is true, it swaps in a manager built from getActivity()
        // and scrolls to the first fully visible position of the manager set above.
        setRecyclerViewLayoutManager(recyclerView);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        new MyFirebaseTracker(getActivity()).trackScreenView(getClass().getSimpleName());
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = getActivity();
        // The request needs activity for the shared-preference lookup and for the callbacks, so it
        // is sent only after activity is assigned.
        hitWebservice();
    }


    private void hitWebservice() {
        params.put("plateform", "mobile_app");
        params.put("catlogue", AppConstants.catalogue);
        Map<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        headers.put("authorization", AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.LIVE_TV_CHANNEL.path, params, headers, ChannelFragment.this, "Channel", 1);
    }


    @Override
    public void onResponse(String response, int request) {
        if (!activity.isFinishing() && isAdded()) {
            try {
                objectMapper = new ObjectMapper();
                ChannelResponseModel model = objectMapper.readValue(response, ChannelResponseModel.class);
                // Any other error_code changes nothing except stopping the refresh spinner.
                if (model.error_code == 200) {
                    // getAllSections returns SECTION_HEADER, and getSectionItemsWithHeader then
                    // clears, refills and sorts that same list. The adapter therefore receives one
                    // list object that is already sorted case-insensitively.
                    ChannelListAdapter adapter = new ChannelListAdapter(activity, getAllSections(model.result), getSectionItemsWithHeader(model.result));
                    recyclerView.setAdapter(adapter);
                    // The scroller is shown first, and hidden again below when the result is
                    // empty.
                    fastScroller.setVisibility(View.VISIBLE);
                    sectionTitleIndicator.setVisibility(View.VISIBLE);
                    if (model.result.size() == 0) {
                        ll_blank.setVisibility(View.VISIBLE);
                        tv_blank.setVisibility(View.VISIBLE);
                        tv_blank.setText(getResources().getString(R.string.nothing));
                        hasItem = false;
                        fastScroller.hasItem = false;
                        fastScroller.setVisibility(View.GONE);
                    } else {
                        ll_blank.setVisibility(View.GONE);
                        tv_blank.setVisibility(View.GONE);
                        fastScroller.setVisibility(View.VISIBLE);
                        hasItem = true;
                        fastScroller.hasItem = true;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                hasItem = false;
                fastScroller.hasItem = false;
                fastScroller.setVisibility(View.GONE);
                // A parse failure hides the whole refresh layout, not just the scroller, and says
                // there is nothing.
                swipeRefreshLayout.setVisibility(View.GONE);
                ll_blank.setVisibility(View.VISIBLE);
                tv_blank.setVisibility(View.VISIBLE);
                tv_blank.setText(getResources().getString(R.string.nothing));
            }
            // Stops the swipe spinner after a success, an empty list, another error_code or a
            // parse failure.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public void setRecyclerViewLayoutManager(RecyclerView recyclerView) {

        // Reads hasItem at the time of the call. onCreateView is the only caller here.
        if (hasItem) {
            int scrollPosition = 0;

            // If a layout manager has already been set, get current scroll position.
            if (recyclerView.getLayoutManager() != null) {
                // The cast holds because onCreateView has just set a LinearLayoutManager.
                scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            }

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.scrollToPosition(scrollPosition);
        }

    }


    @Override
    public void onError(String error, int requestCode) {
        if (!activity.isFinishing() && isAdded()) {
            // A network error keeps the current adapter, but hides the scroller and shows the
            // empty message.
            swipeRefreshLayout.setRefreshing(false);
            hasItem = false;
            fastScroller.hasItem = false;
            fastScroller.setVisibility(View.GONE);
            ll_blank.setVisibility(View.VISIBLE);
            tv_blank.setVisibility(View.VISIBLE);
            tv_blank.setText(getResources().getString(R.string.nothing));
        }
    }

    /**
     * This will extract and return all the different sections from the given list.
     */
    private List<String> getAllSections(List<ChannelModel> channels) {
        SECTION_HEADER.clear();
        for (int i = 0; i < channels.size(); i++) {
            if (!SECTION_HEADER.contains(channels.get(i).getChannelSection())) {
                SECTION_HEADER.add(channels.get(i).getChannelSection());
            }
        }

        return SECTION_HEADER;
    }


    private Map<String, ArrayList<ChannelModel>> getSectionItemsWithHeader(List<ChannelModel> channels) {
        Map<String, ArrayList<ChannelModel>> SECTION_ITEMS = new HashMap<>();
        List<String> sections = getAllSections(channels);
        // Example: sections Sports, hindi, English sort to English, hindi, Sports, since case is
        // ignored.
        Collections.sort(sections, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareToIgnoreCase(o2);
            }
        });

        for (int i = 0; i < sections.size(); i++) {
            ArrayList<ChannelModel> sectionChannels = new ArrayList<>();
            for (int j = 0; j < channels.size(); j++) {
                // Each section collects only its own channels, so "Hindi" and "hindi" list none
                // twice.
                if (channels.get(j).getChannelSection().equals(sections.get(i))) {
                    sectionChannels.add(channels.get(j));
                }
            }
            SECTION_ITEMS.put(sections.get(i), sectionChannels);
        }

        // The TreeMap orders its keys with String.compareTo, which is case-sensitive, so the same
        // sections come out as English, Sports, hindi. Each key still maps to the same channel
        // list as in SECTION_ITEMS.
        return new TreeMap<String, ArrayList<ChannelModel>>(SECTION_ITEMS);
    }


    @Override
    public void onRefresh() {
        // Shows the spinner, then reuses params, so the type filter stays in place. The old
        // adapter remains until a response replaces it.
        swipeRefreshLayout.setRefreshing(true);
        hitWebservice();
    }
}
