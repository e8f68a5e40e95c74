package com.lorrilix.music.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorrilix.music.R;
import com.lorrilix.music.models.LiveTvContentModel;
import com.lorrilix.music.models.ShowModel;
import com.lorrilix.music.utils.AppUtils;
import com.squareup.picasso.Picasso;

/**
 * Rows of a live TV tab, read live from the model the fragment fills page by page. Live rows show
 * the programme on air and its time; "catch up" rows show the channel that offers catch-up.
 */
public class LiveTvCatchupOptionItemsAdapter extends BaseAdapter {

    private Activity activity;
    private LiveTvContentModel model;
    private boolean catchUp;

    public LiveTvCatchupOptionItemsAdapter(Activity activity, LiveTvContentModel model, Fragment fragment, String type) {
        this.activity = activity;
        this.model = model;
        this.catchUp = "catch up".equalsIgnoreCase(type);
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
        ((TextView) view.findViewById(R.id.tv_title)).setText(catchUp ? show.channel_name : show.title);
        ((TextView) view.findViewById(R.id.program_time)).setText(catchUp ? "Catch Up" : show.channel_name + "  " + show.getShowTime());
        Picasso.with(activity)
                .load(AppUtils.makeCloudinaryImageUrl(AppUtils.dpToPx(activity, 120), AppUtils.dpToPx(activity, 68), show.image_public_id))
                .placeholder(R.drawable.bigplaceholder)
                .into((ImageView) view.findViewById(R.id.thumbnail));
        return view;
    }
}
