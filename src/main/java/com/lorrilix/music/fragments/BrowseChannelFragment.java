/*
 * Loads the channel list for the configured catalogue once the host activity exists, groups the
 * channels by section name and shows them as headed sections in the inherited list view.
 * onActivityCreated stores the activity and starts the GET request. onResponse parses the JSON
 * with Jackson and, on error_code 200, hands the ordered section names and the section-to-channels
 * map to a BrowseChannelAdapter. Both grouping helpers share SECTION_HEADER, which each call
 * clears and refills.
 */
package com.lorrilix.music.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.lorrilix.music.R;
import com.lorrilix.music.adapters.BrowseChannelAdapter;
import com.lorrilix.music.firebase.MyFirebaseTracker;
import com.lorrilix.music.interfaces.ApiResponseListener;
import com.lorrilix.music.models.ChannelModel;
import com.lorrilix.music.models.ChannelResponseModel;
import com.lorrilix.music.utils.ApiCall;
import com.lorrilix.music.utils.AppConstants;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BrowseChannelFragment extends BaseListFragment implements ApiResponseListener {

    /**
     * Holds section names in first-seen order. getAllSections returns this same list object, so
     * every call rebuilds it in place.
     */
    public List<String> SECTION_HEADER = new ArrayList<>();
    String url = "http://epgops.ndtv.com/uploads/Channellogos/COLORS_HD.jpg";

    private BrowseChannelAdapter adapter;
    private Activity activity;
    private ObjectMapper objectMapper;
    /**
     * Kept across calls, so a repeated request overwrites the same keys instead of adding new
     * ones.
     */
    private HashMap<String, String> params = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new MyFirebaseTracker(getActivity()).trackScreenView(getClass().getSimpleName());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // activity must be assigned before the request, since both callbacks call
        // activity.isFinishing().
        activity = getActivity();
        params.put("r", "webservice/channel");
        hitWebservice();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private void hitWebservice() {
        params.put("plateform", "mobile_app");
        params.put("catlogue", AppConstants.catalogue);
        ApiCall.getInstance().makeGetRequest(activity, "", params, this, "Channel", 1);
    }

    @Override
    public void onResponse(String response, int request) {
        // Responses that arrive after the activity is finishing or the fragment is detached are
        // dropped, so no view or resource is touched then.
        if (!activity.isFinishing() && isAdded()) {
            try {
                objectMapper = new ObjectMapper();
                ChannelResponseModel model = objectMapper.readValue(response, ChannelResponseModel.class);
                // Any other error_code leaves the list unchanged and shows no empty state.
                if (model.error_code == 200) {
                    // Both map arguments come from getAllSections. The second call clears and
                    // refills the same list with the same names in the same order, so the header
                    // list passed first still matches the map keys.
                    adapter = new BrowseChannelAdapter(getAllSections(model.result), getSectionItemsWithHeader(model.result), getActivity(), LayoutInflater.from(getActivity()),
                            R.layout.row_channel_live_tv, R.id.rl_header, R.id.bookRow_itemHolder, 1, url);
                    mlistView.setAdapter(adapter);

                }
            } catch (IOException e) {
                // A body that Jackson cannot map to ChannelResponseModel ends here, and the
                // empty-state text is shown instead of a list.
                e.printStackTrace();
                lin_empty_state.setVisibility(View.VISIBLE);
                empty_state_text.setText(getResources().getString(R.string.nothing));
            }
        }
    }

    @Override
    public void onError(String error, int requestCode) {
        if (!activity.isFinishing() && isAdded()) {

        }
    }

    /**
     * This will extract and return all the different sections from the given list.
     */
    private List<String> getAllSections(List<ChannelModel> channels) {
        SECTION_HEADER.clear();
        // Example: sections News, Music, News give [News, Music]. The contains check keeps each
        // name once, in the order it first appears.
        for (int i = 0; i < channels.size(); i++) {
            if (!SECTION_HEADER.contains(channels.get(i).getChannelSection())) {
                SECTION_HEADER.add(channels.get(i).getChannelSection());
            }
        }

        return SECTION_HEADER;
    }

    /**
     * This will extract the complete list separated into individual sections.
     */
    private HashMap<String, ArrayList<ChannelModel>> getSectionItemsWithHeader(List<ChannelModel> channels) {
        // A HashMap keeps no key order, so the adapter takes the order of sections from the header
        // list.
        HashMap<String, ArrayList<ChannelModel>> SECTION_ITEMS = new HashMap<>();
        List<String> sections = getAllSections(channels);
        for (int i = 0; i < sections.size(); i++) {
            ArrayList<ChannelModel> sectionChannels = new ArrayList<>();
            for (int j = 0; j < channels.size(); j++) {
                // Each section collects only its own channels, so "Music" and "music" list none
                // twice.
                if (channels.get(j).getChannelSection().equals(sections.get(i))) {
                    sectionChannels.add(channels.get(j));
                }
            }
            SECTION_ITEMS.put(sections.get(i), sectionChannels);
        }
        return SECTION_ITEMS;
    }
}
