package com.lorrilix.music.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilix.music.R;
import com.lorrilix.music.models.TvShowEpisodeContentModel;
import com.lorrilix.music.models.TvShowEpisodeModel;
import com.lorrilix.music.models.TvShowModel;
import com.lorrilix.music.utils.AppUtils;
import com.squareup.picasso.Picasso;

/**
 * Episodes found by an episode search; an episode without its own image shows the show's.
 */
public class TvShowEpisodeOptionsItemsAdapter extends BaseAdapter {

    private Activity activity;
    private TvShowEpisodeContentModel model;
    private TvShowModel show;

    public TvShowEpisodeOptionsItemsAdapter(Activity activity, TvShowEpisodeContentModel model, TvShowModel show) {
        this.activity = activity;
        this.model = model;
        this.show = show;
    }

    @Override
    public int getCount() {
        return model.getResult().size();
    }

    @Override
    public Object getItem(int position) {
        return model.getResult().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null)
            view = LayoutInflater.from(activity).inflate(R.layout.row_live_tv_item, parent, false);
        TvShowEpisodeModel episode = model.getResult().get(position);
        ((TextView) view.findViewById(R.id.tv_title)).setText("Episode " + episode.no + ": " + episode.name);
        ((TextView) view.findViewById(R.id.program_time)).setText((episode.broadcast_time != null ? episode.broadcast_time + "  " : "") + episode.getDuration());
        String image = episode.image_public_id != null ? episode.image_public_id : show.image_public_id;
        Picasso.with(activity)
                .load(AppUtils.makeCloudinaryImageUrl(AppUtils.dpToPx(activity, 120), AppUtils.dpToPx(activity, 68), image))
                .placeholder(R.drawable.bigplaceholder)
                .into((ImageView) view.findViewById(R.id.thumbnail));
        return view;
    }
}
