/*
 * Lists TV shows with the paging, filters and refresh of SectionListFragment, reading each page as
 * a TvShowContentModel. A tapped row opens the show's episode page instead of playing it.
 */
package com.lorrilix.music.fragments;

import android.view.View;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorrilix.music.R;
import com.lorrilix.music.activities.MainActivity;
import com.lorrilix.music.models.TvShowContentModel;
import com.lorrilix.music.models.TvShowModel;

import java.io.IOException;
import java.util.List;

/**
 * TV shows of one tab (type=tvshows), or of one channel when given the Bundle arg channel_code.
 * A row opens the show's episodes.
 */
public class TvShowsFragment extends SectionListFragment {

    public TvShowsFragment() {
    }

    @Override
    String section() {
        return "tvshows";
    }

    @Override
    List<?> parse(ObjectMapper mapper, String response) throws IOException {
        // Sets errorCode and count, which SectionListFragment.onResponse reads right after this
        // returns to decide whether to keep the rows and how many pages there are.
        TvShowContentModel model = mapper.readValue(response, TvShowContentModel.class);
        errorCode = model.getError_code();
        count = model.count;
        return model.getResult();
    }

    /**
     * Adds the episode page over content_frame and pushes it on the back stack, so Back returns to
     * this list with its rows still loaded; this page's from arg is passed on.
     */
    @Override
    void open(Object item, View view) {
        ((MainActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(R.id.content_frame, new TvShowsEpisodeContainerFragment((TvShowModel) item, from))
                .addToBackStack(null).commitAllowingStateLoss();
    }
}
