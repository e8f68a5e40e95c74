/*
 * Builds the language checklist of the FilterActivity and keeps the activity's selection in step
 * with it. The constructor reads the saved comma-separated id list from shared preferences, copies
 * it into the activity's languageIds, marks the matching models selected, and shows or hides the
 * count badge. Binding sets each row's name and checkbox from its model. A tap on the checkbox or
 * the row flips the model's selected flag, changes the activity's count by one and passes the
 * language_id to setLanguageId.
 */
package com.lorrilix.music.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.music.R;
import com.lorrilix.music.activities.FilterActivity;
import com.lorrilix.music.models.LanguageModel;
import com.lorrilix.music.utils.AppSharedPrefrence;

import java.util.Arrays;
import java.util.List;

/**
 * Language checklist of the FilterActivity, the counterpart of GenreAdapter. The saved selection
 * is the comma-separated language_id list stored under the module name plus "language".
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {

    private List<LanguageModel> languageModelList;
    private FilterActivity activity;

    public LanguageAdapter(List<LanguageModel> languageModelList, Activity activity) {
        this.languageModelList = languageModelList;
        // The cast means the adapter can only be built with a FilterActivity; any other Activity
        // throws ClassCastException here.
        this.activity = (FilterActivity) activity;

        String ids = AppSharedPrefrence.getString(activity, this.activity.module + "language");
        // A missing or empty saved string gives an empty list, so nothing is selected and the
        // badge is hidden below; ids are used exactly as split, without trimming.
        List<String> saved = ids != null && ids.length() > 0 ? Arrays.asList(ids.split(",")) : Arrays.<String>asList();
        // Clearing first makes languageIds match the saved preference exactly, dropping ids left
        // over from an earlier adapter on the same activity.
        this.activity.languageIds.clear();
        this.activity.languageIds.addAll(saved);
        for (LanguageModel model : languageModelList)
            model.setSelected(saved.contains(model.language_id));

        // The count is shown with two digits: 3 as "03", 12 as "12".
        if (saved.size() > 0)
            this.activity.setLanguageCount(saved.size() > 9 ? String.valueOf(saved.size()) : "0" + saved.size());
        else
            this.activity.hideLanguageCount();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_with_checkbox, null));
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        LanguageModel model = languageModelList.get(position);
        viewHolder.tvName.setText(model.language_name);
        viewHolder.chkSelected.setChecked(model.isSelected());
        View.OnClickListener toggle = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The model is looked up by the holder's position at tap time rather than the
                // bound position, so the right item is flipped even after rows shift.
                LanguageModel item = languageModelList.get(viewHolder.getAdapterPosition());
                item.setSelected(!item.isSelected());
                viewHolder.chkSelected.setChecked(item.isSelected());
                // The count goes up by one when the item becomes selected and down by one when it
                // is cleared; setLanguageId gets the id on every tap either way.
                activity.addLanguageCount(item.isSelected() ? 1 : -1);
                activity.setLanguageId(item.language_id);
            }
        };
        viewHolder.chkSelected.setOnClickListener(toggle);
        // The checkbox and the whole row share one listener, and the box is set from the model, so
        // a tap anywhere flips the state once.
        viewHolder.rowLayout.setOnClickListener(toggle);
    }

    @Override
    public int getItemCount() {
        return languageModelList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        CheckBox chkSelected;
        RelativeLayout rowLayout;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            tvName = itemLayoutView.findViewById(R.id.tvName);
            chkSelected = itemLayoutView.findViewById(R.id.chkSelected);
            rowLayout = itemLayoutView.findViewById(R.id.rl_check_box);
        }
    }
}
