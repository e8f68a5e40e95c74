/*
 * Binds programme guide entries into rows showing a title, a thumbnail, a synopsis, a time range
 * or a now-playing label, and a Free or Premium tag. Thumbnails load through Picasso from the
 * entry's original URL or else its channel logo, with a placeholder when neither has text. The
 * row's menu icon is tagged with its position. Tapping it on an entry marked available hands that
 * position to the owning fragment's openOptionDialog, so the fragment passed in must be an
 * EPGFragments.
 */
package com.lorrilix.music.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.ImageLoader;
import com.lorrilix.music.R;
import com.lorrilix.music.application.NexgTvApplication;
import com.lorrilix.music.fragments.EPGFragments;
import com.lorrilix.music.models.EPGResultModel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CatchupListAdapter extends BaseAdapter  {

    private Context mActivity;
    private List<EPGResultModel> resultModelList;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * Used only to reach openOptionDialog when a row's menu icon is tapped.
     */
    private Fragment fragment;

    public CatchupListAdapter(Fragment pFragment, Context mActivity, List<EPGResultModel> resultModelList) {
        this.mActivity = mActivity;
        this.fragment = pFragment;
        this.resultModelList = resultModelList;
        imageLoader = NexgTvApplication.getInstance().getImageLoader();
        inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return resultModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return resultModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        ViewHolder holder;
        // Child views are looked up once per inflated row and cached in the ViewHolder stored as
        // the row's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null parent, the layout_* attributes on the row's root in the XML are not
            // applied.
            convertView = inflater.inflate(R.layout.row_catchup_menu, null);
            holder.thumbnail = convertView.findViewById(R.id.thumbnail);
            holder.tv_title = convertView.findViewById(R.id.tv_title);
            holder.play_icon = convertView.findViewById(R.id.play_icon);
            holder.text_synopsis = convertView.findViewById(R.id.text_synopsis);
            holder.iv_menu = convertView.findViewById(R.id.iv_menu);
            holder.program_time = convertView.findViewById(R.id.program_time);
            holder.content_type = convertView.findViewById(R.id.content_type);
            holder.blurview = convertView.findViewById(R.id.blurview);
            holder.lin_dialog = convertView.findViewById(R.id.lin_option_dialog);
            holder.tvAddPlaylist = convertView.findViewById(R.id.tv_add_playlist);
            holder.tv_share = convertView.findViewById(R.id.tv_share);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // Any exception during binding is printed, and the row is returned as far as it was
        // filled.
        try {
            // The position travels on the menu icon, so the click handler uses this row's current
            // index after recycling.
            holder.iv_menu.setTag(position);

            final EPGResultModel epgResultModel = resultModelList.get(position);

            // A null title clears the text a recycled row showed.
            if (epgResultModel.getTitle() != null) {
                holder.tv_title.setText(epgResultModel.getTitle());
            } else {
                holder.tv_title.setText("");
            }

            // thumbnail image, falling back to the channel logo
            String imageurl = "";
            if (epgResultModel.getOriginalUrl() != null) {
                imageurl = epgResultModel.getOriginalUrl();

                // A present but blank original URL also falls back, e.g. "  " yields the channel
                // logo.
                if (imageurl.trim().length() <= 0) {
                    imageurl = epgResultModel.getChannelLogo();
                }
            } else {
                imageurl = epgResultModel.getChannelLogo();
            }

            // When neither URL has text the placeholder is set directly, replacing any image left
            // from a recycled row.
            if(imageurl!=null && imageurl.trim().length()>0) {
                final ViewHolder mHolder = holder;
                Picasso.with(mActivity)
                        .load(imageurl)
                        .fit()
                        .placeholder(R.drawable.bigplaceholder)
                        .into(holder.thumbnail, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                // A failed load shows the same placeholder used while loading.
                                mHolder.thumbnail.setImageResource(R.drawable.bigplaceholder);

                            }
                        });
            }else{
                holder.thumbnail.setImageResource(R.drawable.bigplaceholder);
            }


            holder.text_synopsis.setText(epgResultModel.getSynopsis());

            // playnow is compared to "y" ignoring case; a null value counts as not playing.
            if ("y".equalsIgnoreCase(epgResultModel.getPlaynow())) {
                // A now-playing entry hides both the blur overlay and the play icon, and shows a
                // fixed label in place of times.
                holder.blurview.setVisibility(View.GONE);
                holder.play_icon.setVisibility(View.GONE);
                holder.program_time.setText("Now Playing");
            } else {
                // a recycled now-playing row gets its play icon back
                holder.play_icon.setVisibility(View.VISIBLE);
                String startTimestamp = epgResultModel.getStartTimestamp();
                String endtimestamp = epgResultModel.getEndTimestamp();

                // Start and end timestamps are joined as given with " - "; a null timestamp
                // appears as the text null.
                holder.program_time.setText(startTimestamp + " - " + endtimestamp);
            }

            // Only the text "0" counts as Free; null or any other value shows Premium in red.
            if ("0".equalsIgnoreCase(epgResultModel.getIs_pack_assigned())) {
                holder.content_type.setText("Free");
                holder.content_type.setTextColor(mActivity.getResources().getColor(R.color.tab_live_tv));
            } else {
                holder.content_type.setTextColor(Color.RED);
                holder.content_type.setText("Premium");
            }

            holder.iv_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps do nothing unless available equals "y" ignoring case; the index is
                    // parsed back from the tag set above.
                    if("y".equalsIgnoreCase(epgResultModel.getAvailable())){
                        int pos = Integer.parseInt(view.getTag().toString());
                        ((EPGFragments)fragment).openOptionDialog(pos);
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


        return convertView;
    }

    /**
     * Caches each row's child views so recycled rows skip the lookups.
     */
    private class ViewHolder {
        ImageView thumbnail, play_icon, iv_menu;
        TextView tv_title, channel_name, tv_duration, tv_count,
                content_type, program_time, text_synopsis,tv_share;
        private View line;
        public LinearLayout blurview,lin_dialog;
        public TextView tvAddPlaylist;
    }
}
