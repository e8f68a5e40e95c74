/*
 * Lays out channels as a vertical list of sections, each row holding a header and a nested
 * two-column grid driven by ChannelListInnerGridAdapter. The header at a position comes from
 * SECTION_HEADER and the channel list from the map's values at the same index. The map must
 * therefore iterate in the same order as the headers and hold at least as many entries. Each row's
 * height is set from its grid's item count so the nested grid shows every channel, and the adapter
 * also serves the header titles as SectionIndexer sections.
 */
package com.lorrilix.music.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.music.R;
import com.lorrilix.music.models.ChannelModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChannelListAdapter extends RecyclerView.Adapter<ChannelListAdapter.ViewHolder> implements SectionIndexer {

    private Activity activity;
    private Map<String, ArrayList<ChannelModel>> map;
    private List<String> SECTION_HEADER;

    public ChannelListAdapter(Activity activity, List<String> pSectionHeader, Map<String, ArrayList<ChannelModel>> map) {

        this.SECTION_HEADER = pSectionHeader;
        this.activity = activity;
        this.map = map;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.extra_nested_recycler_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        ArrayList<ChannelModel> models =
                (ArrayList<ChannelModel>) map.values().toArray()[position];

        holder.header.setText(SECTION_HEADER.get(position));

        // A new grid layout manager and inner adapter are created on every bind, replacing the
        // vertical manager set in the ViewHolder.
        holder.recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        holder.recyclerView.setLayoutManager(layoutManager);

        ChannelListInnerGridAdapter innerAdapter = new ChannelListInnerGridAdapter(models, activity);
        holder.recyclerView.setAdapter(innerAdapter);
        // Changing params.height alone does not resize the row; requestLayout makes the new height
        // take effect.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.linearLayout.getLayoutParams();
        params.height = getRowHeight(innerAdapter);
        holder.linearLayout.requestLayout();
    }

    @Override
    public int getItemCount() {
        return SECTION_HEADER.size();
    }

    @Override
    public Object[] getSections() {
        String[] sections = new String[SECTION_HEADER.size()];
        for (int i = 0; i < SECTION_HEADER.size(); i++)
            sections[i] = SECTION_HEADER.get(i);
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {

        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Positions past the last header clamp to it: with 4 headers, position 7 gives section 3.
        return position >= SECTION_HEADER.size() ? SECTION_HEADER.size() - 1 : position;

    }


    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // DENSITY_DEFAULT is 160 dpi, so 10 dp on a 320 dpi screen gives 20 px.
        float px = dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        return px;
    }

    private int getRowHeight(RecyclerView.Adapter adapter) {
        int modelHeight;
        int count;

        // Two items per grid row
        count = adapter.getItemCount();
        // Rounds up to whole grid rows: 5 channels give 2 + 1 = 3 rows.
        count = (count / 2) + (count % 2);

        // Height of one grid row in dp
        modelHeight = (int) (activity.getResources().getDimension(R.dimen.rowHeight) / activity.getResources().getDisplayMetrics().density);
        // Rows times that height are converted back to pixels and 25 dp is added: 3 rows of 100 dp
        // at density 2.0 give 600 + 50 = 650 px.
        return (int) convertDpToPixel(modelHeight * count, activity) + (int) convertDpToPixel(25, activity);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout linearLayout;
        private RecyclerView recyclerView;
        private TextView header;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);


            linearLayout = itemView.findViewById(R.id.exclusive_cardview);
            recyclerView = itemView.findViewById(R.id.extra_inner_recycler_view);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, true);
            recyclerView.setLayoutManager(layoutManager);

            header = itemView.findViewById(R.id.tv_header);
        }
    }
}
