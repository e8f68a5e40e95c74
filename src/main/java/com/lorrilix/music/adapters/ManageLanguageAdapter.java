/*
 * Lists languages with a checkbox that mirrors each model's isBlock flag. A tap on the box or
 * anywhere on the row flips isBlock between "1" and "0" on the model itself, updates the box, and
 * reports language_code with the new state to ManageLanguageActivity.setLanguageId. The models
 * hold the state the rows show, so a rebind keeps the toggled value.
 */
package com.lorrilix.music.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.music.R;
import com.lorrilix.music.activities.ManageLanguageActivity;
import com.lorrilix.music.models.LanguageModel;

import java.util.List;

/**
 * One checkbox per language, checked when the language is blocked (isBlock "1"). A tap toggles
 * the language in the activity's blocked list.
 */
public class ManageLanguageAdapter extends RecyclerView.Adapter<ManageLanguageAdapter.ViewHolder> {

    private List<LanguageModel> languages;
    private ManageLanguageActivity activity;

    public ManageLanguageAdapter(List<LanguageModel> languages, ManageLanguageActivity activity) {
        this.languages = languages;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_with_checkbox, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        LanguageModel model = languages.get(position);
        holder.tvName.setText(model.language_name);
        // Only the exact string "1" counts as blocked; null or any other value shows unchecked.
        holder.chkSelected.setChecked("1".equals(model.isBlock));
        View.OnClickListener toggle = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LanguageModel item = languages.get(holder.getAdapterPosition());
                // blocked is the new state: "1" turns into false and stores "0", and anything
                // else, null included, turns into true and stores "1".
                boolean blocked = !"1".equals(item.isBlock);
                item.isBlock = blocked ? "1" : "0";
                holder.chkSelected.setChecked(blocked);
                // The activity is sent language_code, not language_id, together with the new
                // blocked flag.
                activity.setLanguageId(item.language_code, blocked);
            }
        };
        holder.chkSelected.setOnClickListener(toggle);
        holder.itemView.setOnClickListener(toggle);
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        CheckBox chkSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            chkSelected = itemView.findViewById(R.id.chkSelected);
        }
    }
}
