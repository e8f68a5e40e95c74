/*
 * Builds the rows of one playlist from the model's result list through ContentItemsAdapter's
 * binder, which maps each ShowModel to a title, a subtitle and an image id.
 */
package com.lorrilix.music.adapters;

import android.app.Activity;

import com.lorrilix.music.models.LiveTvContentModel;
import com.lorrilix.music.models.ShowModel;

/**
 * Items of one playlist; a tap is handled by the fragment.
 */
public class MyPlayListItemsAdapter extends ContentItemsAdapter {

    public MyPlayListItemsAdapter(Activity activity, LiveTvContentModel model, String playlistId) {
        super(activity, model.getResult(), new Binder() {
            @Override
            public String[] bind(Object item) {
                ShowModel show = (ShowModel) item;
                // The title falls back to name when title is null, and the subtitle is the channel
                // name or, without one, the duration.
                return new String[]{show.title != null ? show.title : show.name,
                        show.channel_name != null ? show.channel_name : show.getDuration(), show.image_public_id};
            }
        });
    }
}
