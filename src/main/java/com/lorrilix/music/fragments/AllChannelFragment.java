/*
 * Shows a sectioned list of channels, each section headed by a channel name and holding that
 * channel's shows, loaded from the browse-all-channels endpoint. The constructors seed a shared
 * params map, and onCreateView wires the recycler, fast scroller and title. onActivityCreated then
 * adds the type key and calls hitWebservice, which adds filter and platform keys and sends a GET
 * with this fragment as the listener. onResponse parses the body with Jackson, builds the headers
 * and a header-to-shows map for AllChannelListAdapter, and switches between the list and the empty
 * state. Swipe-to-refresh and the category spinner call hitWebservice again with the same map.
 */
package com.lorrilix.music.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrilix.music.R;
import com.lorrilix.music.activities.MainActivity;
import com.lorrilix.music.adapters.AllChannelListAdapter;
import com.lorrilix.music.adapters.CategorySwitcherSpinnerAdapter;
import com.lorrilix.music.firebase.MyFirebaseTracker;
import com.lorrilix.music.interfaces.ApiResponseListener;
import com.lorrilix.music.models.AllChannelResponseModel;
import com.lorrilix.music.models.CategoriesContentModel;
import com.lorrilix.music.models.ChannelModel;
import com.lorrilix.music.models.ShowModel;
import com.lorrilix.music.utils.ApiCall;
import com.lorrilix.music.utils.ApiConstants;
import com.lorrilix.music.utils.AppConstants;
import com.lorrilix.music.utils.AppSharedPrefrence;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import xyz.danoz.recyclerviewfastscroller.sectionindicator.title.SectionTitleIndicator;
import xyz.danoz.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;

public class AllChannelFragment extends Fragment implements ApiResponseListener,
		SwipeRefreshLayout.OnRefreshListener {

	private RecyclerView recyclerView;
	private Activity activity;
	private ObjectMapper objectMapper;
	private LinkedHashMap<String, ArrayList<ChannelModel>> map;
	/**
	 * getAllSections clears and refills this same list on every call, and the adapter is given
	 * this object itself.
	 */
	public List<String> SECTION_HEADER = new ArrayList<String>();
	private String category_name = "";
	/**
	 * Query parameters shared by every request this fragment sends. Keys pile up across the
	 * constructors, onActivityCreated and hitWebservice, and a later put overwrites a key of the
	 * same name, so a spinner change only has to replace category_code before refetching.
	 */
	private HashMap<String, String> params = new HashMap<String, String>();
	private List<CategoriesContentModel> categoriesContentModels;
	/**
	 * setRecyclerViewLayoutManager installs a layout manager only while this is true; responses
	 * and errors set it.
	 */
	Boolean hasItem = true;

	/**
	 * When true, the activity shows its filter icon; only the constructor taking a category list
	 * sets it to false.
	 */
	Boolean isFilter = true;
	VerticalRecyclerViewFastScroller fastScroller;
	SectionTitleIndicator sectionTitleIndicator;
	private SwipeRefreshLayout swipeRefreshLayout;
	private TextView emptyText;

	public AllChannelFragment() {
		super();
		params.clear();
		// Field initializers run before this body, so the true from the fromCategory declaration
		// is overridden here. The category constructors keep it true, and hitWebservice then
		// leaves out genre and language.
		fromCategory = false;
	}

	/**
	 * When false, hitWebservice adds the stored genre and language preferences to the request.
	 */
	Boolean fromCategory = true;

	@SuppressLint("ValidFragment")
	public AllChannelFragment(String category_code, String category_name) {
		params.put("category_code", category_code);
		this.category_name = category_name;
	}

	/**
	 * Also takes a category list for the action-bar spinner; setFragmentTitle then shows that
	 * spinner instead of a plain title, and the filter icon is hidden.
	 */
	public AllChannelFragment(List<CategoriesContentModel> categoriesContentModels, String category_code, String category_name) {
		this.categoriesContentModels=categoriesContentModels;
		params.put("category_code", category_code);
		this.category_name = category_name;
		isFilter = false;
		fromCategory = true;
	}

	private RelativeLayout parentLayout;
	private ProgressBar bar;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tv_guide_music,
				container, false);
		// Set here because setFragmentTitle below checks it, and hitWebservice and the callbacks
		// reuse it.
		activity = getActivity();
		empty_state_text = rootView.findViewById(R.id.empty_text);
		lin_empty_state = rootView.findViewById(R.id.empty_state);
		swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setOnRefreshListener(this);
		recyclerView = rootView.findViewById(R.id.extra_recycler_view);
		fastScroller =  rootView.findViewById(R.id.fast_scroller);
		sectionTitleIndicator = rootView.findViewById(R.id.fast_scroller_section_title_indicator);

		// The scroller and its section indicator stay hidden until a successful response fills the
		// list.
		fastScroller.setVisibility(View.GONE);
		sectionTitleIndicator.setVisibility(View.GONE);
		fastScroller.setHandleColor(getResources().getColor(R.color.tab_tv_guide));
		// The recycler passes its scroll events to the fast scroller, so the handle follows the
		// list position.
		fastScroller.setRecyclerView(recyclerView);
		recyclerView.setOnScrollListener(fastScroller.getOnScrollListener());
		sectionTitleIndicator.setIndicatorBackgroundColor(getResources().getColor(R.color.tab_tv_guide));
		sectionTitleIndicator.setBackgroundColor(getResources().getColor(R.color.transparent));

		fastScroller.setSectionIndicator(sectionTitleIndicator);

		setRecyclerViewLayoutManager(recyclerView);

		parentLayout = rootView.findViewById(R.id.fl_parent);
		bar = rootView.findViewById(R.id.bar);

		parentLayout.setBackgroundColor(Color.WHITE);
		bar.getIndeterminateDrawable().setColorFilter(
				Color.parseColor("#DDDCE2"), PorterDuff.Mode.MULTIPLY);
		// The cast assumes the host activity is MainActivity.
		if (isFilter) {
			((MainActivity) activity).filterIcon(true);
		} else {
			((MainActivity) activity).filterIcon(false);
		}
		// Request keys are added only in onActivityCreated and hitWebservice, which run after
		// this, so a fresh instance opened from a category holds only category_code here.
		if(params.size() > 0){
			setFragmentTitle();
		}

		MyFirebaseTracker myFirebaseTracker = new MyFirebaseTracker(activity);
		myFirebaseTracker.trackScreenView(this.getClass().getSimpleName());
		return rootView;

	}

	/**
	 * Set RecyclerView's LayoutManager
	 */
	public void setRecyclerViewLayoutManager(RecyclerView mRecyclerView) {
		// Does nothing once hasItem is false; the cast below assumes any earlier manager is a
		// LinearLayoutManager, and with no earlier manager the list starts at position 0.
		if (hasItem){
			int scrollPosition = 0;

			// If a layout manager has already been set, get current scroll position.
			if (mRecyclerView.getLayoutManager() != null) {
				scrollPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager())
						.findFirstCompletelyVisibleItemPosition();
			}
			// Linear layout manager for listview
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
			mRecyclerView.setLayoutManager(linearLayoutManager);
			mRecyclerView.scrollToPosition(scrollPosition);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		// type is added once before the first request and stays in params for refreshes and
		// category switches.
		params.put("type", "epg");
		hitWebservice(activity);
		recyclerView.setItemAnimator(new DefaultItemAnimator());

	}

	public void hitWebservice(Activity activity) {
		// bar is assigned in onCreateView, so this must not run before the view exists.
		bar.setVisibility(View.VISIBLE);
		this.activity = activity;
		String language = AppSharedPrefrence.getString(activity,
				"tvguidelanguage");
		String genre = AppSharedPrefrence.getString(activity,
				"tvguidegenre");
		// A filter counts as applied when either stored value, once trimmed, is longer than five
		// characters: a 5-character value counts as none, and a 6-character one as applied.
		if (language.trim().length() > 5 || genre.trim().length() > 5) {
			((MainActivity) this.activity).setFilterApplied(true);
		} else {
			((MainActivity) this.activity).setFilterApplied(false);

		}
		if (!fromCategory){
			params.put("genre",genre);
			params.put("language",language);
		}
		// These keys are put again on every call, so repeat requests carry the same values.
		params.put("plateform", "mobile_app");
		params.put("catlogue", AppConstants.catalogue);
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("appinventiv", "lorrilix");
		headers.put("authorization", AppSharedPrefrence.getString(activity,
				AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
		// The reply arrives in onResponse or onError with request code 1, and both callbacks
		// ignore the code.
		ApiCall.getInstance().makeGetRequest(
				activity,
				ApiConstants.API_ADDRESS.BROWSE_ALL_CHANNEL.path, params,headers,
				AllChannelFragment.this, "Channel", 1);

	}

	@Override
	public void onResponse(String response, int requestCode) {
		// Drops the reply if the host is finishing or this fragment is no longer attached.
		if (!activity.isFinishing()) {
			if (!isAdded())
				return;

			try {
				objectMapper = new ObjectMapper();
				AllChannelResponseModel responseModel = objectMapper.readValue(response,
						AllChannelResponseModel.class);
				// Any other error_code leaves the current list and empty state as they are; only
				// the bar and the refresh indicator are cleared below.
				if (responseModel.error_code == 200) {
					// getAllSections runs here and again for the adapter, refilling the same
					// SECTION_HEADER list with the same headers each time.
					HashMap<String, List<ShowModel>> sectionItems = getSectionItemsWithHeader(responseModel.result);

					AllChannelListAdapter adapter = new AllChannelListAdapter(activity,
							getAllSections(responseModel.result),sectionItems);
					recyclerView.setAdapter(adapter);
					fastScroller.setVisibility(View.VISIBLE);
					sectionTitleIndicator.setVisibility(View.VISIBLE);


					// An empty result still gets an empty adapter, then switches to the empty
					// state and hides the scroller that was shown just above.
					if (responseModel.result.size() == 0) {
						lin_empty_state.setVisibility(View.VISIBLE);
						empty_state_text.setText("No record found.");
						hasItem = false;
						fastScroller.hasItem =false;
						fastScroller.setVisibility(View.GONE);
					} else {
						lin_empty_state.setVisibility(View.GONE);
						fastScroller.setVisibility(View.VISIBLE);
						hasItem = true;
						fastScroller.hasItem =true;
					}
				}

			} catch (IOException e1) {
				// A body Jackson cannot map to AllChannelResponseModel is handled like an empty
				// result.
				e1.printStackTrace();
				lin_empty_state.setVisibility(View.VISIBLE);
				empty_state_text.setText("No record found.");
				hasItem = false;
				fastScroller.hasItem =false;
				fastScroller.setVisibility(View.GONE);
			}
			bar.setVisibility(View.INVISIBLE);
			swipeRefreshLayout.setRefreshing(false);
		}

	}

	public void setFragmentTitle() {

		// Runs only when the host is an AppCompatActivity. A non-empty category list takes
		// priority over the plain title, and an empty category_name sets neither.
		if (!(activity instanceof AppCompatActivity)) {
			return;
		}

		if (categoriesContentModels != null && categoriesContentModels.size() > 0) {
			setCategorySwitcherDropDown();
		} else if (!category_name.equalsIgnoreCase("")) {
			((MainActivity) activity).setScreenTitle(
					category_name);
		}
	}

	private void setCategorySwitcherDropDown() {
		((MainActivity) activity).getSpinnerInActionBar().setVisibility(View.VISIBLE);

		final CategorySwitcherSpinnerAdapter mAdapter = new CategorySwitcherSpinnerAdapter(
				activity, R.layout.spinner_rows, categoriesContentModels, null);
		((MainActivity) activity).getSpinnerInActionBar().setAdapter(mAdapter);

		((MainActivity) activity).getSpinnerInActionBar().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				try {

					// Turns the text of the spinner's first child white; a null lookup is skipped,
					// and a failed cast is caught below.
					TextView categoryItemText = (TextView) ((RelativeLayout) parent.getChildAt(0)).findViewById(R.id.tv_category_item);
					if (categoryItemText != null) {
						categoryItemText.setTextColor(Color.WHITE);
					}

					// position indexes the same categoriesContentModels list the adapter shows, so
					// the chosen category's code replaces the old one and the list reloads.
					params.put("category_code", categoriesContentModels.get(position).category_code);
					bar.setVisibility(View.VISIBLE);
					hitWebservice(activity);

				}catch (Exception ex){ex.printStackTrace();}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Preselects the row whose name matches category_name, ignoring case; with duplicate names
		// the last match wins, because the loop never stops early.
		for (int i = 0; i < categoriesContentModels.size(); i++) {
			if (category_name.length() > 0) {
				if (category_name.equalsIgnoreCase(categoriesContentModels.get(i).category_name)) {
					((MainActivity) activity).getSpinnerInActionBar().setSelection(i);
				}
			}
		}
	}

	@Override
	public void onError(String error, int requestCode) {
		// Views switch to the empty state only while the fragment is attached, but the bar and
		// refresh indicator are cleared in every case.
		if (!activity.isFinishing() && isAdded()) {
			hasItem = false;
			fastScroller.hasItem =false;
			fastScroller.setVisibility(View.GONE);
			lin_empty_state.setVisibility(View.VISIBLE);
			empty_state_text.setText("No record found.");
		}
		bar.setVisibility(View.GONE);
		swipeRefreshLayout.setRefreshing(false);
	}

	/**
	 * Each inner list is one section, headed by the channel_name of its first show. An empty inner
	 * list throws, and the catch ends the loop, so the headers stop at that index: for inner lists
	 * of sizes 2, 0 and 1, only one header is produced.
	 */
	private List<String> getAllSections(List<List<ShowModel>> result) {
		// all section headers are filled in here one by one

		SECTION_HEADER.clear();
		try {
			for (int i = 0; i < result.size(); i++) {
				List<ShowModel> SECTION_ITEM = result.get(i);
				SECTION_HEADER.add(SECTION_ITEM.get(0).channel_name);

			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return SECTION_HEADER;
	}

	/**
	 * Pairs header i with result list i. There can be fewer headers than lists, and a repeated
	 * channel name keeps only the later list.
	 */
	private HashMap<String, List<ShowModel>> getSectionItemsWithHeader(
			List<List<ShowModel>> result) {

		HashMap<String, List<ShowModel>> map = new HashMap<String, List<ShowModel>>();
		List<String> sectionNames = getAllSections(result);

		for (int i = 0; i < sectionNames.size(); i++) {
			map.put(sectionNames.get(i), result.get(i));
		}

		return map;
	}

	@Override
	public void onRefresh() {
		// Reloads with the same params, so the current category and filters are kept.
		swipeRefreshLayout.setRefreshing(true);
		hitWebservice(activity);
	}

	LinearLayout lin_empty_state;
	TextView empty_state_text;
}
