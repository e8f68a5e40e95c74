/*
 * Backs a RecyclerView of checkbox rows over a plain list of objects. Each row is inflated from
 * row_with_checkbox, and its holder finds the name text and the checkbox. The item count always
 * follows the list passed in, and getItems returns that same list reference rather than a copy.
 */
package com.lorrilix.music.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.music.R;

import java.util.List;

public class FilterSelectionAdapter extends RecyclerView.Adapter<FilterSelectionAdapter.ViewHolder> {

    private List<Object> mStringList;

    public FilterSelectionAdapter(List<Object> stringList) {
        this.mStringList = stringList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with a null parent, so the layout parameters on its root are not
        // applied against the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_with_checkbox, null);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        mStringList.get(position);
    }

    @Override
    public int getItemCount() {
        return mStringList.size();
    }

    public List<Object> getItems() {
        return mStringList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvName;
        public CheckBox chkSelected;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            tvName = itemLayoutView.findViewById(R.id.tvName);
            chkSelected = itemLayoutView.findViewById(R.id.chkSelected);
        }
    }
}
