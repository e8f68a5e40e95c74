/*
 * Shows a grid of categories fetched from the CATEGORY endpoint and lets a tap drill down a level.
 * onCreateView builds the grid over the categories list and starts getCategories; the API answers
 * through onResponse or onError, which refill the list and call showState to hide progress and
 * toggle the empty view. A tap goes to openCategory, which opens either the subclass's items page
 * or another grid level, passing category_code that the next level sends back to the endpoint.
 * Subclasses supply only type(), newItemsPage() and newSubLevel().
 */
package com.lorrilix.music.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorrilix.music.R;
import com.lorrilix.music.activities.MainActivity;
import com.lorrilix.music.adapters.ContentItemsAdapter;
import com.lorrilix.music.firebase.MyFirebaseTracker;
import com.lorrilix.music.interfaces.ApiResponseListener;
import com.lorrilix.music.models.CategoriesContentModel;
import com.lorrilix.music.models.CategoriesModel;
import com.lorrilix.music.utils.ApiCall;
import com.lorrilix.music.utils.ApiConstants;
import com.lorrilix.music.utils.AppConstants;
import com.lorrilix.music.utils.AppSharedPrefrence;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * "Browse Category" page of a section, like CategoryFragment for live TV: the CATEGORY endpoint's
 * categories of type() as a grid. A category opens its items (or its sub-categories) in
 * content_frame, with the Bundle args category_code and title.
 */
public abstract class CategoryGridFragment extends BaseFragment implements ApiResponseListener, SwipeRefreshLayout.OnRefreshListener {

    private Activity activity;
    /**
     * Backs the adapter directly: onResponse changes this list in place and then notifies the
     * adapter, so the list object must not be replaced.
     */
    private final List<CategoriesContentModel> categories = new ArrayList<>();
    private ContentItemsAdapter adapter;
    private ProgressBar bar;
    private TextView empty_state_text;
    private LinearLayout lin_empty_state;
    private SwipeRefreshLayout swipeRefreshLayout;

    /** The CATEGORY endpoint's type: movie or vod. */
    abstract String type();

    /** The page listing one category's items. */
    abstract Fragment newItemsPage();

    /** A page of the same kind, for a category's sub-categories. */
    abstract Fragment newSubLevel();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_gridview, container, false);
        activity = getActivity();
        bar = mView.findViewById(R.id.bar);
        empty_state_text = mView.findViewById(R.id.empty_text);
        lin_empty_state = mView.findViewById(R.id.empty_state);
        swipeRefreshLayout = mView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        GridView gridView = mView.findViewById(R.id.gridview);
        // Each cell gets the name, the raw videoCount and the image id, in that order in the
        // binder's array.
        adapter = new ContentItemsAdapter(activity, categories, new ContentItemsAdapter.Binder() {
            @Override
            public String[] bind(Object item) {
                return new String[]{((CategoriesContentModel) item).category_name, ((CategoriesContentModel) item).videoCount,
                        ((CategoriesContentModel) item).image_public_id};
            }
        });
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter draws from, so the tapped cell
                // and the opened category match.
                openCategory(categories.get(position));
            }
        });
        // Only a level opened by openCategory carries a title argument; the top-level page leaves
        // the activity's title alone.
        if (getArguments() != null && getArguments().getString("title") != null && activity instanceof MainActivity)
            ((MainActivity) activity).setScreenTitle(getArguments().getString("title"));
        new MyFirebaseTracker(activity).trackScreenView(getClass().getSimpleName());
        getCategories();
        return mView;
    }

    public void getCategories() {
        bar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type());
        // Present only on levels opened from a parent category, so the top level asks for root
        // categories and a sub-level asks for the children of its category.
        if (getArguments() != null && getArguments().getString("category_code") != null)
            params.put("category_code", getArguments().getString("category_code"));
        params.put("plateform", "mobile_app");
        params.put("catlogue", AppConstants.catalogue);
        Map<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        headers.put("authorization", AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        // The trailing 1 is the request code handed back to onResponse and onError; this page
        // ignores it because it sends only this one kind of request.
        ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.CATEGORY.path, params, headers, this, getClass().getSimpleName(), 1);
    }

    private void openCategory(CategoriesContentModel category) {
        if (!(activity instanceof FragmentActivity)) return;
        // A null or "0" subcategory_count counts as a leaf; for example "3" opens another grid
        // level for this category instead of its items.
        boolean leaf = category.subcategory_count == null || category.subcategory_count.equals("0");
        Fragment page = leaf ? newItemsPage() : newSubLevel();
        Bundle args = new Bundle();
        args.putString("category_code", category.category_code);
        args.putString("title", category.category_name);
        args.putString("header_tab_filter", "");
        args.putString("from", type());
        // The next page reads category_code and title from these args, and from tells it which
        // section type opened it.
        page.setArguments(args);
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(R.id.content_frame, page).addToBackStack("Category").commitAllowingStateLoss();
    }

    @Override
    public void onResponse(String response, int requestCode) {
        // A response can arrive after the fragment was detached or while the activity is closing;
        // touching views or calling getString then would fail, so it is dropped.
        if (!isAdded() || activity.isFinishing()) return;
        // Cleared before parsing so that a parse error or a non-200 error_code leaves an empty
        // list and shows the empty state instead of stale cells.
        categories.clear();
        try {
            CategoriesModel model = new ObjectMapper().readValue(response, CategoriesModel.class);
            if (model.getError_code() == 200) categories.addAll(model.getResult());
        } catch (IOException e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
        showState();
    }

    @Override
    public void onError(String error, int requestCode) {
        if (!isAdded() || activity.isFinishing()) return;
        // The list is left as it was, so a failed refresh keeps the categories already on screen.
        showState();
    }

    private void showState() {
        bar.setVisibility(View.GONE);
        // Ends both the first-load progress bar and the pull-to-refresh spinner, whichever of them
        // started the request.
        swipeRefreshLayout.setRefreshing(false);
        lin_empty_state.setVisibility(categories.isEmpty() ? View.VISIBLE : View.GONE);
        empty_state_text.setText(getString(R.string.tv_no_record));
    }

    @Override
    public void onRefresh() {
        // Keeps the refresh spinner on while getCategories reloads; showState turns it off when
        // the answer or the error arrives.
        swipeRefreshLayout.setRefreshing(true);
        getCategories();
    }
}
