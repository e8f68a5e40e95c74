/*
 * Feeds a sectioned grid of channel logos to the SectionAdapter base. Section titles come from an
 * ordered header list, and each title keys a channel list in a map. getItem and getTypeFor both
 * resolve a flat position by walking the headers in order, and bindView loads the resolved
 * channel's image through the application's shared Volley ImageLoader.
 */
package com.lorrilix.music.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.toolbox.NetworkImageView;
import com.lorrilix.music.R;
import com.lorrilix.music.application.NexgTvApplication;
import com.lorrilix.music.models.ChannelModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrowseChannelAdapter extends SectionAdapter implements View.OnClickListener {

    private Activity activity;
    String url;

    public BrowseChannelAdapter(List<String> pSectionHeader, HashMap<String, ArrayList<ChannelModel>> pSectionItems, Activity activity, LayoutInflater pInflater, int pLayoutResId, int pItemResId, int pTitleTextViewResId, int pCounterTextViewResId, String url) {
        super(pSectionHeader, pSectionItems, pInflater, pLayoutResId, pItemResId, pTitleTextViewResId, pCounterTextViewResId);
        this.activity = activity;
        // Sets the SECTION_HEADER and SECTION_ITEMS fields that all overrides below read; each
        // header must be a key of the map, because the lookups use the map's value without a null
        // check.
        SECTION_HEADER = pSectionHeader;
        SECTION_ITEMS = pSectionItems;
        this.url = url;

    }

    /**
     * A flat position is mapped by walking the sections in SECTION_HEADER's order, subtracting each
     * list size. With sizes 3 and 4, position 5 gives index 2 of the second list. Past the total
     * it returns null.
     */
    @Override
    public Object getItem(int position) {
        try {
            for (String header : SECTION_HEADER) {

                ArrayList<ChannelModel> list = SECTION_ITEMS.get(header);

                if (position < list.size()) {
                    return list.get(position);
                }
                position -= list.size();
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected int getDataCount() {
        int count = 0;
        // The total item count is the sum of all list sizes, e.g. 3 + 4 = 7.
        for (Map.Entry<String, ArrayList<ChannelModel>> entry : SECTION_ITEMS.entrySet()) {
            count += entry.getValue().size();
        }
        return count;
    }

    @Override
    protected int getSectionsCount() {
        return SECTION_ITEMS.size();
    }

    @Override
    protected int getCountInSection(int section) {
        return SECTION_ITEMS.get(SECTION_HEADER.get(section)).size();
    }

    @Override
    protected int getTypeFor(int position) {
        int count = 0;
        int counter = 0;
        // Returns the index of the section holding the flat position: with sizes 3 and 4, position
        // 5 passes the first total of 3, falls under 7 and returns 1; positions at or past the
        // total give -1.
        for (String header : SECTION_HEADER) {


            count = count + SECTION_ITEMS.get(header).size();

            if (position < count) {
                return counter;
            }
            counter++;
        }
        return -1;
    }

    @Override
    protected String getHeaderForSection(int section) {
        return SECTION_HEADER.get(section);

    }

    @Override
    protected void bindView(View pView, int position) {
        try {
            // getItem returns null past the total, and such positions are left unbound; any other
            // exception while binding is printed rather than thrown.
            ChannelModel channel = (ChannelModel) getItem(position);
            if (null != channel) {
                NetworkImageView ivArt = pView.findViewById(R.id.iv_channel_logo);
                ivArt.setImageUrl(channel.channel_image,
                        NexgTvApplication.getInstance().getImageLoader());
                // The channel is kept as the image view's tag so onClick can read it back from the
                // tapped row.
                ivArt.setTag(channel);
                pView.setOnClickListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        ChannelModel model = (ChannelModel) v.findViewById(R.id.iv_channel_logo).getTag();

    }
}
