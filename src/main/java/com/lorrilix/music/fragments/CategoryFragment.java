/*
 * Shows the live-TV category list in a grid with pull-to-refresh. onCreateView finds the views and
 * calls getCategories, which shows the progress bar and sends the request. onResponse parses the
 * JSON into categoriesModel, builds a new GridViewAdapter, and shows an empty-state message when
 * the list is empty or cannot be parsed. onRefresh clears the old result list and repeats the
 * request. Both callbacks hide the progress bar and stop the refresh spinner.
 */
package com.lorrilix.music.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrilix.music.R;
import com.lorrilix.music.adapters.GridViewAdapter;
import com.lorrilix.music.firebase.MyFirebaseTracker;
import com.lorrilix.music.interfaces.ApiResponseListener;
import com.lorrilix.music.models.CategoriesModel;
import com.lorrilix.music.utils.ApiCall;
import com.lorrilix.music.utils.ApiConstants;
import com.lorrilix.music.utils.AppConstants;
import com.lorrilix.music.utils.AppSharedPrefrence;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CategoryFragment extends Fragment implements ApiResponseListener, SwipeRefreshLayout.OnRefreshListener {
    private GridView mGridView;
    private GridViewAdapter gridViewAdapter;
    private Activity activity;
    private ObjectMapper objectMapper;
    private CategoriesModel categoriesModel;
    /**
     * The root view is kept so that onResponse can look up the grid in it.
     */
    private View view;
    private ProgressBar bar;
    TextView empty_state_text;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout lin_empty_state;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_gridview, container, false);
        activity = getActivity();

        bar = view.findViewById(R.id.bar);
        bar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#DDDCE2"), PorterDuff.Mode.MULTIPLY);
        empty_state_text = view.findViewById(R.id.empty_text);
        lin_empty_state = view.findViewById(R.id.empty_state);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // getCategories uses bar and activity, so it runs only after both are assigned above.
        getCategories();
        new MyFirebaseTracker(getActivity()).trackScreenView(getClass().getSimpleName());
        return view;

    }


    public void getCategories() {
        bar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "livetv");
        params.put("plateform", "mobile_app");
        params.put("catlogue", AppConstants.catalogue);
        Map<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        headers.put("authorization", AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.CATEGORY.path, params, headers, CategoryFragment.this, "playlist", 1);
    }

    @Override
    public void onResponse(String response, int request) {

        if (isAdded() && !activity.isFinishing()) {

            objectMapper = new ObjectMapper();
            try {
                // Any empty state left by an earlier failed load is hidden before parsing, and is
                // shown again below if needed.
                lin_empty_state.setVisibility(View.GONE);
                categoriesModel = objectMapper.readValue(response, CategoriesModel.class);

                gridViewAdapter = new GridViewAdapter(getActivity(), categoriesModel, this);
                mGridView = view.findViewById(R.id.gridview);
                mGridView.setAdapter(gridViewAdapter);
                // An empty result still installs the adapter over an empty grid, then shows the
                // message on top of it.
                if (categoriesModel.getResult().size() == 0) {
                    lin_empty_state.setVisibility(View.VISIBLE);
                    empty_state_text.setText("No record found.");
                }
            } catch (IOException e) {
                e.printStackTrace();
                lin_empty_state.setVisibility(View.VISIBLE);
                empty_state_text.setText("No record found.");
            }
        }
        // These lines run even when the fragment is no longer added, so both spinners stop on
        // every response.
        bar.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onError(String error, int requestCode) {
        if (!activity.isFinishing() && isAdded()) {
            // A failed request shows the same message as an empty list.
            lin_empty_state.setVisibility(View.VISIBLE);
            empty_state_text.setText("No record found.");
            bar.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        // Before the first response categoriesModel is null, so nothing is cleared. After that,
        // the previous result list is emptied in place, and onResponse replaces the model with a
        // newly parsed one.
        if (categoriesModel != null) {
            categoriesModel.getResult().clear();
        }
        swipeRefreshLayout.setRefreshing(true);
        getCategories();
    }
}
