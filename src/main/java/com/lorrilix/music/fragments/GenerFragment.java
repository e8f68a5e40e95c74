/*
 * Shows a list of genre entries inside a FilterActivity, fetched from the catalogue filter
 * endpoint. onCreateView inflates the list layout and records a screen view. onActivityCreated
 * then starts the GET request. The ApiResponseListener callbacks hide the progress bar and either
 * attach a GenreAdapter or show the empty text. The host activity's isFromHome and assetType
 * choose the query parameters, so the fragment needs a FilterActivity as its host. The last parsed
 * response is kept so that adapterNotify can rebuild the list later without a new request.
 */
package com.lorrilix.music.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.music.R;
import com.lorrilix.music.activities.FilterActivity;
import com.lorrilix.music.adapters.GenreAdapter;
import com.lorrilix.music.firebase.MyFirebaseTracker;
import com.lorrilix.music.interfaces.ApiResponseListener;
import com.lorrilix.music.models.GenerResponseModel;
import com.lorrilix.music.utils.ApiCall;
import com.lorrilix.music.utils.ApiConstants;
import com.lorrilix.music.utils.AppConstants;
import com.lorrilix.music.utils.AppSharedPrefrence;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class GenerFragment extends Fragment implements ApiResponseListener {

    private View mView;
    private TextView tv_emptyText;
    private Activity activity;
    private RecyclerView mRecyclerView;
    /**
     * Replaced whole on each successful response or adapterNotify call, never updated in place.
     */
    private RecyclerView.Adapter mAdapter;
    private ProgressBar progressBar;
    /**
     * Holds the last response that parsed, whatever its error_code, and stays null until one does;
     * adapterNotify reads it.
     */
    GenerResponseModel responseModel;
    /**
     * Kept as a field, so keys put by an earlier hitWebservice call stay in the map for any later
     * call.
     */
    private HashMap<String, String> params = new HashMap<>();
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the fragment_language layout, so the view ids are the same ones LanguageFragment
        // looks up.
        mView = inflater.inflate(R.layout.fragment_language, container, false);
        activity = getActivity();
        mRecyclerView = mView.findViewById(R.id.recycler_view);
        tv_emptyText = mView.findViewById(R.id.tv_empty_text);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        progressBar = mView.findViewById(R.id.bar);

        new MyFirebaseTracker(getActivity()).trackScreenView(getClass().getSimpleName());

        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request is sent here, after onCreateView, because hitWebservice uses the activity
        // and progress bar that onCreateView stored.
        hitWebservice();
    }

    @Override
    public void onResponse(String response, int requestCode) {

        // A response can arrive after the fragment is detached or while the activity is closing;
        // the guard then drops it and leaves the views untouched.
        if (isAdded() && !activity.isFinishing()) {
            try {
                // Hidden first, so that only the failure branches below, or an empty result list,
                // turn it back on.
                tv_emptyText.setVisibility(View.GONE);
                ObjectMapper mapper = new ObjectMapper();
                responseModel = mapper.readValue(response, GenerResponseModel.class);
                // Only error_code 200 fills the list; any other code shows the empty text and
                // leaves any earlier adapter in place.
                if (responseModel.error_code == 200) {
                    mAdapter = new GenreAdapter(activity, responseModel.result);
                    mRecyclerView.setAdapter(mAdapter);

                    if(responseModel.result.size()==0)
                        tv_emptyText.setVisibility(View.VISIBLE);
                } else {
                    tv_emptyText.setVisibility(View.VISIBLE);
                }

            } catch (IOException e) {
                e.printStackTrace();
                tv_emptyText.setVisibility(View.VISIBLE);
            }
            // Reached after both success and parse failure, so the spinner stops once a guarded
            // response is handled.
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(String errorMessage, int requestCode) {
        if (isAdded() && !activity.isFinishing()) {
            progressBar.setVisibility(View.GONE);
            tv_emptyText.setVisibility(View.VISIBLE);

        }

    }

    private void hitWebservice() {
        progressBar.setVisibility(View.VISIBLE);
        // The casts need the host to be a FilterActivity. From home, only home=1 is added and
        // assetType is not read.
        if (((FilterActivity) activity).isFromHome)
            params.put("home", "1");
        else {
            // exclusive and original are matched ignoring case but sent as content_type with their
            // own spelling, e.g. assetType "Exclusive" gives content_type=Exclusive. Other types
            // go as type, with tvshow sent as episode.
            if (((FilterActivity) activity).assetType.equalsIgnoreCase("exclusive") || ((FilterActivity) activity).assetType.equalsIgnoreCase("original")) {
                params.put("content_type", ((FilterActivity) activity).assetType);
            } else {
                if (((FilterActivity) activity).assetType.equalsIgnoreCase("tvshow"))
                    params.put("type", "episode");
                else
                    params.put("type", ((FilterActivity) activity).assetType);
            }
        }
        params.put("plateform", "mobile_app");
        params.put("catlogue", AppConstants.catalogue);
        Map<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        // The authorization header carries the OTP session id stored in shared preferences.
        headers.put("authorization", AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));

        // The result comes back through onResponse or onError on this fragment; request code 1 is
        // passed but neither callback reads it.
        ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.CATLOGUE_FILTER.path, params, headers,
                this, "Language", 1);

    }

    /**
     * Rebuilds the adapter from the cached response without a network call, and does nothing
     * before any response has parsed.
     */
    public void adapterNotify(){
        if (responseModel != null) {
            mAdapter = new GenreAdapter(activity, responseModel.result);
            mRecyclerView.setAdapter(mAdapter);
        }
    }
}
