package com.lorrilix.music.adapters;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.lorrilix.music.models.LiveTvContentModel;
import com.lorrilix.music.models.ShowModel;

/**
 * Rows of a live TV tab, read live from the model the fragment fills page by page. Live rows show
 * the programme on air and its time; "catch up" rows show the channel that offers catch-up.
 */
public class LiveTvCatchupOptionItemsAdapter extends ContentItemsAdapter {

    public LiveTvCatchupOptionItemsAdapter(Activity activity, LiveTvContentModel model, Fragment fragment, String type) {
        super(activity, model.getResult(), new Binder() {
            @Override
            public String[] bind(Object item) {
                ShowModel show = (ShowModel) item;
                boolean catchUp = "catch up".equalsIgnoreCase(type);
                return new String[]{catchUp ? show.channel_name : show.title,
                        catchUp ? "Catch Up" : show.channel_name + "  " + show.getShowTime(), show.image_public_id};
            }
        });
    }
}
