/*
 * Loads the assets of one playlist, given by its id, and shows them in the list provided by
 * BaseListFragment. A tapped item hands its code, packs and id to MainActivity, which then fetches
 * the video URL. The playlist id lives in the fragment arguments so it survives recreation;
 * onCreate reads it back and onActivityCreated sends the first request. Pull-to-refresh clears the
 * current result and requests it again, and reloadPlayList and confirmDeletePlayList let the host
 * reload or delete the same playlist.
 */
package com.lorrilix.music.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrilix.music.R;
import com.lorrilix.music.activities.MainActivity;
import com.lorrilix.music.adapters.MyPlayListItemsAdapter;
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

public class FragmentPlayList extends BaseListFragment implements ApiResponseListener, SwipeRefreshLayout.OnRefreshListener {
    private AssetResponseModel assetResponseModel;
    private LiveTvContentModel model;
    private MyPlayListItemsAdapter mAdapter;
    private Activity activity;
    private String playlistid = "";
    private ObjectMapper objectMapper;
    private ShowModel showModel;

    /**
     * Needed so the framework can recreate the fragment. The id passed to the other constructor is
     * saved in the arguments, and a recreated instance reads it back in onCreate.
     */
    public FragmentPlayList() {
    }

    /**
     * Stores the id both in the field and in the arguments bundle, so the argument-free
     * constructor plus onCreate restore the same value.
     */
    public FragmentPlayList(String playlistid) {
        this.playlistid = playlistid;
        Bundle bundle = new Bundle();
        bundle.putString("playlistid", playlistid);
        setArguments(bundle);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            playlistid = getArguments().getString("playlistid");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assigned before the first request because getDataForSelectedTab reads preferences and
        // sends the request through this activity.
        activity = getActivity();
        model = new LiveTvContentModel();
        getDataForSelectedTab();
        swipeRefreshLayout.setOnRefreshListener(this);
        // Runs after the request is sent, so a tracking failure here would throw only after the
        // load has started.
        MyFirebaseTracker firebaseTracker = new MyFirebaseTracker(getActivity());
        firebaseTracker.trackScreenView(getClass().getSimpleName());
    }

    /**
     * Shared by both request methods. reloadPlayList rewrites only action and playlistid, so
     * plateform and catlogue carry over from the first request.
     */
    HashMap<String, String> params = new HashMap<>();

    private void getDataForSelectedTab() {

        params.put("action", "getPlayListAsset");
        params.put("playlistid", playlistid);
        params.put("plateform", "mobile_app");
        params.put("catlogue", AppConstants.catalogue);
        Map<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "streamvendor");
        headers.put("authorization", AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        // Calling id 1 is the only id that onResponse and onError act on.
        ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.PLAYLIST.path, params, headers, FragmentPlayList.this, "playlist", 1);
    }

    @Override
    public void onResponse(String responseBody, int callingApi) {
        if (isAdded()) {
            if (activity.isFinishing())
                return;
            // Responses with any other calling id skip the list update but still stop the refresh
            // spinner below.
            objectMapper = new ObjectMapper();
            if (callingApi == 1) {
                try {
                    lin_empty_state.setVisibility(View.GONE);
                    model = objectMapper.readValue(responseBody, LiveTvContentModel.class);
                    // A new adapter is built for every response instead of updating the old one,
                    // so each reply replaces the list.
                    mAdapter = new MyPlayListItemsAdapter(activity, model, playlistid);
                    mlistView.setAdapter(mAdapter);

                    // The adapter is set before this check, so an empty result leaves an empty
                    // list under the "nothing" message.
                    if (model.getResult().size() == 0) {
                        lin_empty_state.setVisibility(View.VISIBLE);
                        empty_state_text.setText(getResources().getString(R.string.nothing));
                    }

                    mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                            // Reads the model field when the item is tapped, so i indexes the
                            // result of the latest response, not the one present when the listener
                            // was set.
                            showModel = model.getResult().get(i);
                            ((MainActivity) activity).charge_code = showModel.code;
                            ((MainActivity) activity).packs = showModel.getPacks();
                            ((MainActivity) activity).isResume = false;
                            ((MainActivity) activity).asset_id = showModel._id;
                            ((MainActivity) activity).getVideoUrlFromChargeCode();
                        }
                    });


                } catch (IOException e) {
                    e.printStackTrace();
                    lin_empty_state.setVisibility(View.VISIBLE);
                    empty_state_text.setText(getResources().getString(R.string.nothing));
                }
            }
            // Stops the pull-to-refresh spinner for any outcome that gets past the isAdded and
            // isFinishing checks.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onError(String msg, int callingApi) {
        if (!activity.isFinishing()) {
            if (isAdded()) {
                swipeRefreshLayout.setRefreshing(false);
                if (callingApi == 1) {
                    lin_empty_state.setVisibility(View.VISIBLE);
                    empty_state_text.setText(getResources().getString(R.string.nothing));
                }

            }
        }
    }

    public void confirmDeletePlayList() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Are you sure you want to delete this playlist?");
        // Not cancelable, so the dialog closes only through Yes or Cancel.
        builder.setCancelable(false);
        builder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {

                        ((MainActivity) activity).deletePlayList(playlistid);
                        dialog.cancel();

                    }
                });

        builder.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {

                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    public void reloadPlayList() {
        params.put("action", "getPlayListAsset");
        params.put("playlistid", playlistid);
        Map<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "streamvendor");
        headers.put("authorization", AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        // Unlike onRefresh, this keeps the current list and spinner state until the new response
        // replaces the adapter.
        ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.PLAYLIST.path, params, headers, FragmentPlayList.this, "playlist", 1);
    }

    @Override
    public void onRefresh() {
        // model is set in onActivityCreated, so refresh does nothing before then. The old result
        // is cleared, and the list told so, before the new request is sent.
        if (model != null) {
            model.getResult().clear();
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
            // Shows the spinner while the request is sent; onResponse or onError turns it off.
            swipeRefreshLayout.setRefreshing(true);
            getDataForSelectedTab();
        }
    }
}
