/*
 * Maps each episode in a search result to a row through ContentItemsAdapter's binder. The row gets
 * an "Episode <no>: <name>" title, a subtitle of broadcast time and duration, and an image id that
 * falls back to the show's.
 */
package com.lorrilix.music.adapters;

import android.app.Activity;

import com.lorrilix.music.models.TvShowEpisodeContentModel;
import com.lorrilix.music.models.TvShowEpisodeModel;
import com.lorrilix.music.models.TvShowModel;

/**
 * Episodes found by an episode search; an episode without its own image shows the show's.
 */
public class TvShowEpisodeOptionsItemsAdapter extends ContentItemsAdapter {

    public TvShowEpisodeOptionsItemsAdapter(Activity activity, TvShowEpisodeContentModel model, TvShowModel show) {
        super(activity, model.getResult(), new Binder() {
            @Override
            public String[] bind(Object item) {
                TvShowEpisodeModel episode = (TvShowEpisodeModel) item;
                // For example no 4 and name "Pilot" give "Episode 4: Pilot"; a null broadcast_time
                // leaves only the duration, otherwise the time and two spaces come first. The
                // captured show must be non-null whenever an episode has no image of its own.
                return new String[]{"Episode " + episode.no + ": " + episode.name,
                        (episode.broadcast_time != null ? episode.broadcast_time + "  " : "") + episode.getDuration(),
                        episode.image_public_id != null ? episode.image_public_id : show.image_public_id};
            }
        });
    }
}
