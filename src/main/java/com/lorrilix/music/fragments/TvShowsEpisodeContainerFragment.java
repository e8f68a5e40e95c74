/*
 * Shows one TV show's screen as a tab pager, with tabs chosen from the show's episode and season
 * counts. It can swap the pager for a list of episode search results. onCreate restores the show
 * and its source from the arguments, and onCreateView builds the tab titles and the pager.
 * hitServiceOnEpisodeBasis sends a search whose reply onResponse turns into the list. Tapping a
 * list row copies that episode's fields onto MainActivity and asks it for the video URL.
 * hideSearchListView switches back to the tabs, and isSearchListVisible reports which of the two
 * views is showing. The page listener keeps MainActivity's isEpisode flag matched to whether the
 * season tab is in view.
 */
package com.lorrilix.music.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.lorrilix.music.R;
import com.lorrilix.music.activities.MainActivity;
import com.lorrilix.music.adapters.TvShowEpisodeOptionsItemsAdapter;
import com.lorrilix.music.adapters.TvShowsEpisodeContainerAdapter;
import com.lorrilix.music.application.NexgTvApplication;
import com.lorrilix.music.firebase.MyFirebaseTracker;
import com.lorrilix.music.interfaces.ApiResponseListener;
import com.lorrilix.music.models.AssetResponseModel;
import com.lorrilix.music.models.TvShowEpisodeContentModel;
import com.lorrilix.music.models.TvShowEpisodeModel;
import com.lorrilix.music.models.TvShowModel;
import com.lorrilix.music.utils.ApiCall;
import com.lorrilix.music.utils.ApiConstants;
import com.lorrilix.music.utils.AppConstants;
import com.lorrilix.music.utils.AppSharedPrefrence;
import com.lorrilix.music.utils.AppUtils;
import com.lorrilix.music.utils.PagerSlidingTabStrip;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * model and from are set by the two-argument constructor, which also keeps them in the arguments;
 * an instance recreated through the no-argument constructor reads them back in onCreate.
 */
@SuppressLint("ValidFragment")
public class TvShowsEpisodeContainerFragment extends BasePagerFragment implements ApiResponseListener{
    private Activity activity;
    private ObjectMapper objectMapper;
    private HashMap<String, String> params;
    /**
     * The last search result; a row click indexes into its result list, so it must match what
     * mAdapter shows.
     */
    public TvShowEpisodeContentModel tvShowEpisodeContentModel;
    private PagerSlidingTabStrip tabs;
    private ProgressBar bar;
    private AssetResponseModel assetResponseModel;
    private TvShowEpisodeModel episodeModel;
    private TvShowsEpisodeContainerAdapter adapter;
    private View view;
    private ListView listView;
    /**
     * Full title array from resources; the page listener compares tab titles with entry 2 to find
     * the season tab.
     */
    private String[] tabTitles;
    private LinearLayout lin_pager, lin_list;
    private TvShowEpisodeOptionsItemsAdapter mAdapter;
    /**
     * Titles of the tabs actually shown, built once in onCreateView.
     */
    private List<String> menuList = new ArrayList<>();
    private TvShowModel model;
    private String from;

    public TvShowsEpisodeContainerFragment() {
    }

    @SuppressLint("ValidFragment")
    public TvShowsEpisodeContainerFragment(TvShowModel model, String from) {
        this.model = model;
        this.from = from;
        Bundle bundle = new Bundle();
        // putSerializable requires TvShowModel to be Serializable; the arguments survive
        // recreation, while the fields do not.
        bundle.putSerializable("model", model);
        bundle.putString("from", from);
        setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            model = (TvShowModel) getArguments().getSerializable("model");
            from = getArguments().getString("from");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tv_show_episode_container, container, false);
        activity = getActivity();
        try {
            // All setup below sits in one try, so a null model or from, or a non-numeric count, is
            // caught at the end instead of crashing.
            if (model.tvshow_name != null) {
                NexgTvApplication.getInstance().addScreenNameToExistingGAStack(model.tvshow_name);
                try {
                    new MyFirebaseTracker(getActivity()).trackScreenView(this.getClass().getSimpleName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The child list is cleared only when the show has a name, after that name is
                // pushed onto the screen stack.
                NexgTvApplication.getInstance().clearChildList();
            }
            listView = view.findViewById(R.id.listView);
            lin_pager = view.findViewById(R.id.lin_pager);
            lin_list = view.findViewById(R.id.lin_list);
            bar = view.findViewById(R.id.pbar);

            pager = view.findViewById(R.id.pager);
            tabs = view.findViewById(R.id.tabs);
            lin_pager.setVisibility(View.VISIBLE);
            tabs.hasChild = false;
            pager.setVisibility(View.VISIBLE);
            // Shows opened from "exclusive" or "original" use the home tab colour; any other value
            // of from uses the TV shows colour.
            if (from.equalsIgnoreCase("exclusive") || from.equalsIgnoreCase("original"))
                tabs.setBackgroundColor(getResources().getColor(R.color.tab_home));
            else
                tabs.setBackgroundColor(getResources().getColor(R.color.tab_tv_show));

            tabs.setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_view_guide).setVisibility(View.GONE);
            view.findViewById(R.id.emptyText).setVisibility(View.GONE);
            // Entry 1 of the tab array is always added. Entries 0 and 2 are added only when the
            // episode or season count is above 0. Tab positions therefore shift, so tabs are told
            // apart by their titles.
            tabTitles = getResources().getStringArray(R.array.episode_menu_tab);
            // Example: total_episode "12" and total_season null give two tabs, entry 0 then entry
            // 1. A count of "0" adds no tab, and a non-numeric count throws NumberFormatException,
            // caught at the end of the method.
            if (model.total_episode != null && Integer.parseInt(model.total_episode) > 0)
                menuList.add(tabTitles[0]);
            menuList.add(tabTitles[1]);
            if (model.total_season != null && Integer.parseInt(model.total_season) > 0)
                menuList.add(tabTitles[2]);
            // menuList always holds at least entry 1, so index 0 is valid in initViewPager.
            initViewPager(menuList);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The episode's code, id and packs are copied onto MainActivity, which then
                    // resolves the video URL through getVideoUrlFromChargeCode.
                    if (activity instanceof MainActivity) {
                        // position indexes the result list of the last search response, the same
                        // model that mAdapter was built from.
                        episodeModel = tvShowEpisodeContentModel.getResult().get(position);
                        ((MainActivity) activity).charge_code = episodeModel.code;
                        ((MainActivity) activity).asset_id = episodeModel._id;
                        ((MainActivity) activity).isResume = false;
                        ((MainActivity) activity).currentTab = "4";
                        ((MainActivity) activity).iv_clicked_image = view.findViewById(R.id.thumbnail);
                        ((MainActivity) activity).packs = episodeModel.getPacks();
                        ((MainActivity) activity).getVideoUrlFromChargeCode();
                    }

                }
            });
        } catch (Exception e) {
            // A setup failure is only printed; the inflated view is returned anyway, possibly with
            // no adapter on the pager.
            e.printStackTrace();
        }
        return view;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The null checks mean that a missing model leaves the title as it is.
        if (activity instanceof AppCompatActivity && model != null && model.tvshow_name != null)
            ((MainActivity) activity).setScreenTitle(model.tvshow_name);
    }

    public void setFragmentTitle() {
        if (activity instanceof AppCompatActivity && model.tvshow_name != null) {
            ((MainActivity) activity).setScreenTitle(model.tvshow_name);
        }
    }

    /**
     * The list holds tab titles rather than server data; the adapter also receives the show model.
     */
    private void initViewPager(final List<String> menuList) {
        adapter = new TvShowsEpisodeContainerAdapter(getChildFragmentManager(), menuList, model);
        pager.setAdapter(adapter);
        tabs.setRestrictTabClick(false);
        tabs.setTextColor(getResources().getColor(R.color.tab_strip_text_color_normal));
        // 3 tabs give an offscreen limit of 1, 2 tabs give 1, and 1 tab gives 0, which ViewPager
        // raises to 1.
        pager.setOffscreenPageLimit(menuList.size() / 2);
        tabs.setViewPager(pager);

        // The first tab's title is recorded, matching the page shown first.
        NexgTvApplication.getInstance().addChildScreenNameToExistingGAStack(menuList.get(0));
        NexgTvApplication.getInstance().addScreenNameToExistingGAStack(menuList.get(0));
        try {
            new MyFirebaseTracker(getActivity()).trackScreenView(this.getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Also runs while dragging. i is the leftmost visible page, so isEpisode changes
                // before a page settles. The season tab is the last, when the show has seasons.
                if (menuList.get(i).equals(tabTitles[2]))
                    ((MainActivity) activity).isEpisode = false;
                else
                    ((MainActivity) activity).isEpisode = true;
            }

            @Override
            public void onPageSelected(int i) {
                tabs.updateTabStyles(true);
                // Uses the same title test as onPageScrolled, so isEpisode ends on the settled
                // page's value. Without a season tab, entry 2 is never in menuList, and isEpisode
                // is always true.
                if (menuList.get(i).equals(tabTitles[2]))
                    ((MainActivity) activity).isEpisode = false;
                else
                    ((MainActivity) activity).isEpisode = true;

                // Drops the last screen entry, the previous tab's title, before the selected tab's
                // title is added.
                NexgTvApplication.getInstance().screensStrings.remove(NexgTvApplication.getInstance().screensStrings.size() - 1);

                NexgTvApplication.getInstance().addScreenNameToExistingGAStack(menuList.get(i));
                NexgTvApplication.getInstance().addChildScreenNameToExistingGAStack(menuList.get(i));
                try {
                    new MyFirebaseTracker(getActivity()).trackScreenView(TvShowsEpisodeContainerFragment.this.getClass().getSimpleName());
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
     * Builds fresh params on each call, so an episode, season or date from an earlier search is
     * never carried over. An empty episode or season number and an empty or blank date are left
     * out. For example, ("3", "", "") sends
     * episode_no=3 plus the fixed keys.
     */
    public void hitServiceOnEpisodeBasis(String episodeNo, String seasonNo, String broadcastDate) {
        // The progress bar stays visible until onResponse or onError hides it.
        bar.setVisibility(View.VISIBLE);
        params = new HashMap<>();
        params.put("type", "episode");
        params.put("plateform", "mobile_app");
        params.put("catlogue", AppConstants.catalogue);
        // Unlike the date, the episode and season numbers are not trimmed, so a value of only
        // spaces is sent as given.
        if (!episodeNo.equalsIgnoreCase(""))
            params.put("episode_no", episodeNo);

        if (!seasonNo.equalsIgnoreCase(""))
            params.put("season_no", seasonNo);

        if (broadcastDate.trim().length() > 0)
            params.put("broadcast_date", broadcastDate);

        // show_id ties the search to the show this fragment was created for.
        params.put("show_id", model._id);

        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("appinventiv", "lorrilix");
        headerMap.put("authorization", AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        // Request id 1 is the only id that onResponse parses.
        ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.URL.path, params, headerMap, TvShowsEpisodeContainerFragment.this, "Tvshow", 1);
    }


    @Override
    public void onResponse(String response, int requestId) {
        {
            if (!isAdded() || activity.isFinishing())
                return;
            // Only request id 1 is parsed; any other id goes straight to hiding the progress bar.
            if (requestId == 1 && isAdded() && !activity.isFinishing()) {
                objectMapper = new ObjectMapper();
                try {
                    tvShowEpisodeContentModel = objectMapper.readValue(response, TvShowEpisodeContentModel.class);
                    // With one or more matches, the pager block is hidden and the list block shows
                    // the results; with none, a toast appears and the pager stays in view.
                    if (tvShowEpisodeContentModel.count > 0) {
                        listView.setVisibility(View.VISIBLE);
                        lin_pager.setVisibility(View.GONE);
                        lin_list.setVisibility(View.VISIBLE);
                        mAdapter = new TvShowEpisodeOptionsItemsAdapter(activity, tvShowEpisodeContentModel, model);
                        listView.setAdapter(mAdapter);
                    } else
                        AppUtils.showToast(activity, "No episode found");
                } catch (IOException e) {
                    e.printStackTrace();
                    // Unparseable JSON gets the same toast as an empty result.
                    AppUtils.showToast(activity, "No episode found");
                }
            }
            // Reached for every response that passes the guard; the early return above leaves the
            // bar as it was.
            bar.setVisibility(View.GONE);

        }
    }

    @Override
    public void onError(String error, int requestId) {
        // A failure only stops the progress bar: the pager or list stays as it is, and no message
        // is shown.
        bar.setVisibility(View.GONE);
    }

    /**
     * Reverses the switch made in onResponse and returns from the results to the tabs; the list
     * keeps its adapter.
     */
    public void hideSearchListView() {
        listView.setVisibility(View.GONE);
        lin_pager.setVisibility(View.VISIBLE);
        lin_list.setVisibility(View.GONE);
    }

    /**
     * Search mode is judged by listView's visibility alone, so callers can tell whether
     * hideSearchListView is needed.
     */
    public Boolean isSearchListVisible() {
        if (listView.getVisibility() == View.VISIBLE)
            return true;
        else
            return false;
    }
}
