/*
 * Shows one section's channels as tappable logo cards inside the grid row built by
 * ChannelListAdapter. Each logo comes from a Cloudinary URL sized to 60 by 80 dp and loaded by
 * Picasso. Each card carries its ChannelModel as a tag, and a tap is handed to the hosting
 * MainActivity.
 */
package com.lorrilix.music.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.lorrilix.music.R;
import com.lorrilix.music.activities.MainActivity;
import com.lorrilix.music.application.NexgTvApplication;
import com.lorrilix.music.models.ChannelModel;
import com.lorrilix.music.utils.AppUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ChannelListInnerGridAdapter extends RecyclerView.Adapter<ChannelListInnerGridAdapter.ViewHolder> {

    private ArrayList<ChannelModel> lists;
    private Activity activity;
    private ImageLoader imageLoader;

    public ChannelListInnerGridAdapter(ArrayList<ChannelModel> lists, Activity activity) {
        this.lists = lists;
        this.activity = activity;
        this.imageLoader = NexgTvApplication.getInstance().getImageLoader();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChannelListInnerGridAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.extra_layout_of_nested_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelListInnerGridAdapter.ViewHolder holder, int position) {


        try {
            // The 60 by 80 dp size is converted to device pixels and passed with image_public_id
            // to build the image URL.
            int width = AppUtils.dpToPx(activity, 60);
            int height = AppUtils.dpToPx(activity, 80);
            String url = AppUtils.makeCloudinaryImageUrl(width, height, lists.get(position).image_public_id);
            // fit() scales the image to the ImageView's measured bounds; a failed load leaves the
            // view as it was, since onError does nothing.
            Picasso.with(activity)
                    .load(url)
                    .fit()
                    .into(holder.imageView, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                        }
                    });
        } catch (OutOfMemoryError outOfMemoryError) {
            // If decoding runs out of memory the logo is skipped and a garbage collection is
            // requested, and binding carries on to the click setup.
            System.gc();
        }


        holder.imageView.setTag(lists.get(position));
        // The model is kept on the card so the listener reads whichever channel the holder was
        // last bound to.
        holder.cardView.setTag(lists.get(position));
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When currentSection is 4, the channel's TV shows open. Otherwise epg_id, code
                // and packs are copied into MainActivity and isResume is cleared before
                // getVideoUrlFromChargeCode is called.
                if (activity instanceof AppCompatActivity) {
                    // Only an AppCompatActivity host reacts, and the casts here assume that host
                    // is a MainActivity.
                    ChannelModel channelModel = (ChannelModel) view.getTag();
                    if (((MainActivity)activity).currentSection==4) {
                        ((MainActivity) activity).showTvShowForSelectedChannel(channelModel);
                    }else {
                        ((MainActivity) activity).asset_id = channelModel.epg_id;
                        ((MainActivity) activity).charge_code = channelModel.code;
                        ((MainActivity) activity).packs = channelModel.getPacks();
                        ((MainActivity) activity).isResume = false;
                        ((MainActivity) activity).getVideoUrlFromChargeCode();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The item count follows the list passed in, and ChannelListAdapter sizes the enclosing
        // row from this same count.
        return lists.size();
    }

    /**
     * Finds the logo image and the clickable card once per created cell.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private CardView cardView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.iv_channel_logo);
            cardView = itemView.findViewById(R.id.card);
        }
    }
}
