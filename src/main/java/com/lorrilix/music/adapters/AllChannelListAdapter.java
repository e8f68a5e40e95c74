/*
 * Binds the channel headers to rows and, for each row, builds one programme view per ShowModel
 * found in the map under that header. A tap on a programme copies its id, charge code, packs and
 * thumbnail view into MainActivity's fields, then asks it to fetch the video. For SectionIndexer
 * every row is its own section, so sections and positions map one to one, and repeated letters
 * appear as repeated sections.
 */
package com.lorrilix.music.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.music.R;
import com.lorrilix.music.activities.MainActivity;
import com.lorrilix.music.models.ShowModel;
import com.lorrilix.music.utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

/**
 * TV guide: one row per channel (header = channel name) with its programmes in a horizontal
 * strip. A programme tap plays it through MainActivity. For the fast scroller, the section of a
 * row is the first letter of its channel name.
 */
public class AllChannelListAdapter extends RecyclerView.Adapter<AllChannelListAdapter.ViewHolder> implements SectionIndexer {

    private Activity activity;
    private List<String> headers;
    /**
     * Keyed by the exact header strings; a header missing from the map gives a row with no
     * programmes.
     */
    private HashMap<String, List<ShowModel>> map;

    public AllChannelListAdapter(Activity activity, List<String> headers, HashMap<String, List<ShowModel>> map) {
        this.activity = activity;
        this.headers = headers;
        this.map = map;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Rows follow the header order; the map is only looked up by header.
        holder.header.setText(headers.get(position));
        // Holders are recycled, so the strip is emptied before each bind; without this, views from
        // the previous channel would remain.
        holder.programmes.removeAllViews();
        List<ShowModel> shows = map.get(headers.get(position));
        if (shows == null)
            return;
        // Thumbnails are requested at 120 by 68 dp converted to pixels, so the image URL matches
        // the device density.
        int width = AppUtils.dpToPx(activity, 120);
        int height = AppUtils.dpToPx(activity, 68);
        for (final ShowModel show : shows) {
            final View item = LayoutInflater.from(activity).inflate(R.layout.row_all_channel_programme, holder.programmes, false);
            ((TextView) item.findViewById(R.id.tv_title)).setText(show.title);
            ((TextView) item.findViewById(R.id.program_time)).setText(show.getShowTime());
            Picasso.with(activity).load(AppUtils.makeCloudinaryImageUrl(width, height, show.image_public_id))
                    .placeholder(R.drawable.bigplaceholder).into((ImageView) item.findViewById(R.id.thumbnail));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps only act when the adapter is hosted by MainActivity; elsewhere they do
                    // nothing.
                    if (activity instanceof MainActivity) {
                        MainActivity main = (MainActivity) activity;
                        main.asset_id = show._id;
                        main.charge_code = show.code;
                        main.packs = show.getPacks();
                        main.isResume = false;
                        main.iv_clicked_image = item.findViewById(R.id.thumbnail);
                        // The fields above are assigned first, so the call runs with this
                        // programme's id, code and packs.
                        main.getVideoUrlFromChargeCode();
                    }
                }
            });
            holder.programmes.addView(item);
        }
    }

    @Override
    public int getItemCount() {
        return headers.size();
    }

    @Override
    public Object[] getSections() {
        String[] sections = new String[headers.size()];
        for (int i = 0; i < headers.size(); i++) {
            // A null or blank name gives an empty section label instead of failing on substring.
            String name = headers.get(i) == null ? "" : headers.get(i).trim();
            // Headers "arte", "Asia", "BBC" give sections "A", "A", "B".
            sections[i] = name.isEmpty() ? "" : name.substring(0, 1).toUpperCase();
        }
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Identity, because section i was built from header i.
        return sectionIndex;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Positions beyond the last row are clamped to the last section; with an empty list this
        // returns -1.
        return position >= headers.size() ? headers.size() - 1 : position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView header;
        private LinearLayout programmes;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.tv_header);
            programmes = itemView.findViewById(R.id.lin_programmes);
        }
    }
}
