/*
 * Shows a list of programme-guide entries, one row per EPGResultModel, and hands row taps back to
 * the owning fragment. getView creates or reuses a row through ViewHolder, then fills it in from
 * the model at that position. Each row shows the title, an image, the synopsis, the time and a
 * Free or Premium label, and sets the reminder, blur and play icons from "y" flags. The menu icon
 * and the reminder icon call openOptionDialog and addReminderInAndroidCalendar on the fragment, so
 * that fragment is expected to be an EPGFragments.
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
import com.lorrilix.music.utils.AppUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class EPGListAdapter extends BaseAdapter {

    private Context mActivity;
    private LayoutInflater inflater;
    private List<EPGResultModel> resultModelList;
    private ImageLoader imageLoader;
    private Fragment fragment;



    public EPGListAdapter(Fragment fragment, Context activity, List<EPGResultModel> resultModelList) {
        this.mActivity = activity;
        this.fragment = fragment;
        this.resultModelList = resultModelList;
        imageLoader = NexgTvApplication.getInstance().getImageLoader();
        // The inflater comes from the context passed in, so a null context fails here at
        // construction rather than later when rows are drawn.
        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The list is held by reference, not copied, so changes the caller makes to it show up
        // once the ListView redraws.
        return resultModelList.size();
    }

    @Override
    public Object getItem(int location) {
        return resultModelList.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id names a different programme whenever the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        // The layout is inflated only when there is no recycled row, and the holder is stored as
        // the view's tag so later calls skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.row_epg, null);
            holder.thumbnail = view.findViewById(R.id.thumbnail);
            holder.tv_title = view.findViewById(R.id.tv_title);
            holder.play_icon = view.findViewById(R.id.play_icon);
            holder.reminderIV = view.findViewById(R.id.iv_reminder);
            holder.text_synopsis = view.findViewById(R.id.text_synopsis);
            holder.iv_menu = view.findViewById(R.id.iv_menu);
            // This looks up the same view id as reminderIV, so both fields point to one view: its
            // visibility and image are set through iv_reminder and its click through reminderIV.
            holder.iv_reminder = view.findViewById(R.id.iv_reminder);
            holder.program_time = view.findViewById(R.id.program_time);
            holder.content_type = view.findViewById(R.id.content_type);
            holder.blurview = view.findViewById(R.id.blurview);
            holder.lin_dialog = view.findViewById(R.id.lin_option_dialog);


            holder.tvAddPlaylist = view.findViewById(R.id.tv_add_playlist);
            holder.tv_share = view.findViewById(R.id.tv_share);

            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();

        try {
            // The menu icon carries its row position in its tag, and the menu click listener
            // parses it back into an int.
            holder.iv_menu.setTag(pos);

            final EPGResultModel epgResultModel = resultModelList.get(pos);
            if (epgResultModel.getTitle() != null) {
                holder.tv_title.setText(epgResultModel.getTitle());
            } else {
                holder.tv_title.setText("");
            }

            String imgUrl = null;
            // The image comes from the original URL when it is non-blank, otherwise from the
            // channel logo; if both are blank the row falls through to the placeholder.
            if (epgResultModel.getOriginalUrl() != null && epgResultModel.getOriginalUrl().trim().length() > 0) {
                imgUrl = epgResultModel.getOriginalUrl();
            } else {
                imgUrl = epgResultModel.getChannelLogo();
            }
            if (imgUrl != null && imgUrl.trim().length() > 0) {
                final ViewHolder mHolder = holder;
                Picasso.with(mActivity)
                        .load(imgUrl)
                        .fit()
                        .placeholder(R.drawable.bigplaceholder)
                        .into(holder.thumbnail, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                                mHolder.thumbnail.setImageResource(R.drawable.bigplaceholder);
                            }
                        });
            } else {
                // Rows are recycled, so the placeholder has to be set here or the image from an
                // earlier programme would stay visible.
                holder.thumbnail.setImageResource(R.drawable.bigplaceholder);
            }

            holder.text_synopsis.setText(epgResultModel.getSynopsis());
            // Flags are compared to "y" ignoring case; a null flag counts as not set.
            if ("y".equalsIgnoreCase(epgResultModel.getIs_reminder_show())) {
                holder.iv_reminder.setVisibility(View.VISIBLE);
            } else {
                holder.iv_reminder.setVisibility(View.GONE);
            }

            if ("y".equalsIgnoreCase(epgResultModel.getIs_reminder())) {
                holder.iv_reminder.setImageResource(R.drawable.ic_reminder_on);
            } else {
                holder.iv_reminder.setImageResource(R.drawable.ic_reminder_off);
            }
            // Each branch sets both the blur view and the play icon, because a recycled row may
            // still hold the opposite state from its last programme.
            if ("y".equalsIgnoreCase(epgResultModel.getAvailable())) {
                holder.blurview.setVisibility(View.GONE);
                holder.play_icon.setVisibility(View.VISIBLE);
                if ("0".equalsIgnoreCase(epgResultModel.getIs_pack_assigned())) {
                    holder.play_icon.setImageResource(R.drawable.ic_play_free);
                } else {
                    holder.play_icon.setImageResource(R.drawable.ic_play_paid);
                }

            } else {
                holder.blurview.setVisibility(View.VISIBLE);
                holder.play_icon.setVisibility(View.GONE);
            }

            // This check runs after the availability branch, so a playing programme hides the play
            // icon and blur view whatever its availability, e.g. available "y" with playnow "y"
            // shows neither icon and the text "Now Playing".
            if ("y".equalsIgnoreCase(epgResultModel.getPlaynow())) {
                holder.blurview.setVisibility(View.GONE);
                holder.play_icon.setVisibility(View.GONE);
                holder.program_time.setText("Now Playing");
            } else {

                String start = epgResultModel.getStartTimestamp();
                String endTime = epgResultModel.getEndTimestamp();
                holder.program_time.setText(start + " - " + endTime);
            }

            // Only the exact value "0" means free; null or any other value shows "Premium" in red.
            if ("0".equalsIgnoreCase(epgResultModel.getIs_pack_assigned())) {
                holder.content_type.setText("Free");
                holder.content_type.setTextColor(mActivity.getResources().getColor(R.color.tab_live_tv));
            } else {
                holder.content_type.setTextColor(Color.RED);
                holder.content_type.setText("Premium");
            }


            // The listeners are set again on every bind so they refer to this row's model and
            // position, not to the one that last used the recycled view.
            holder.iv_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the menu of an unavailable programme does nothing.
                    if ("y".equalsIgnoreCase(epgResultModel.getAvailable())) {
                        int tag = Integer.parseInt(view.getTag().toString());
                        ((EPGFragments) fragment).openOptionDialog(tag);
                    }
                }
            });

            holder.reminderIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A reminder that is already set only shows a toast; otherwise the fragment
                    // gets the model and its position so it can add the calendar entry.
                    if ("y".equalsIgnoreCase(epgResultModel.getIs_reminder())) {
                        AppUtils.showToast(mActivity, "You have already added");
                    } else {
                        if (fragment instanceof EPGFragments) {
                            ((EPGFragments) fragment).addReminderInAndroidCalendar(epgResultModel, pos);
                        }
                    }
                }
            });


        } catch (Exception e) {
            // A failure while binding is only printed, and the row is returned with whatever
            // fields were set before it.
            e.printStackTrace();
        }
        return view;
    }


    /**
     * This holder is created once per inflated row and travels with that row as its tag.
     */
    private class ViewHolder {
        ImageView thumbnail;
        TextView channel_name;
        private View line;
        ImageView play_icon, reminderIV, iv_menu;
        TextView text_synopsis, program_time, tv_title;
        public LinearLayout blurview;
        ImageView iv_reminder;
        TextView tv_duration;
        TextView tv_count;
        public LinearLayout lin_dialog;
        public TextView tvAddPlaylist, tv_share;
        TextView content_type;


    }
}
