package com.lorrilix.music.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilix.music.R;
import com.lorrilix.music.models.LiveTvContentModel;
import com.lorrilix.music.models.ShowModel;
import com.lorrilix.music.utils.AppUtils;
import com.squareup.picasso.Picasso;

/**
 * Items of one playlist; a tap is handled by the fragment.
 */
public class MyPlayListItemsAdapter extends BaseAdapter {

    private Activity activity;
    private LiveTvContentModel model;

    public MyPlayListItemsAdapter(Activity activity, LiveTvContentModel model, String playlistId) {
        this.activity = activity;
        this.model = model;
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
        ShowModel show = model.getResult().get(position);
        ((TextView) view.findViewById(R.id.tv_title)).setText(show.title != null ? show.title : show.name);
        ((TextView) view.findViewById(R.id.program_time)).setText(show.channel_name != null ? show.channel_name : show.getDuration());
        Picasso.with(activity)
                .load(AppUtils.makeCloudinaryImageUrl(AppUtils.dpToPx(activity, 120), AppUtils.dpToPx(activity, 68), show.image_public_id))
                .placeholder(R.drawable.bigplaceholder)
                .into((ImageView) view.findViewById(R.id.thumbnail));
        return view;
    }
}
