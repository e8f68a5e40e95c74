/*
 * Shows bitrate choices as rows with a name, a formatted size and a radio button, each bound from
 * its BitrateModel. Tapping a row leaves only that model flagged as selected, redraws the list and
 * stores the index in the hosting activity's bitratePosition. The Context passed in must therefore
 * be a MainActivity.
 */
package com.lorrilix.music.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrilix.music.R;
import com.lorrilix.music.activities.MainActivity;
import com.lorrilix.music.models.BitrateModel;
import com.lorrilix.music.utils.Utils;

import java.util.List;

public class BitrateAdapter extends BaseAdapter {
    List<BitrateModel> result;
    Context activity;
    LayoutInflater inflater;

    public BitrateAdapter(Context activity, List<BitrateModel> result) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.result = result;
    }

    @Override
    public int getCount() {
        return result.size();
    }

    @Override
    public BitrateModel getItem(int i) {
        return result.get(i);
    }


    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // Views are inflated once per row and their child lookups cached in a ViewHolder kept as
        // the row's tag, so recycled rows skip findViewById.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.row_bitrate, viewGroup, false);
            holder.tv_name = view.findViewById(R.id.tvName);
            holder.tv_size = view.findViewById(R.id.tvSize);
            holder.radio = view.findViewById(R.id.radio);
            holder.rel_select = view.findViewById(R.id.rel_select);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The position is stored on the clickable area so the listener reads the row's current
        // index even after the view is recycled for another item.
        holder.rel_select.setTag(position);


        if (result.get(position).isSelected)
            holder.radio.setChecked(true);
        else holder.radio.setChecked(false);

        holder.tv_name.setText(result.get(position).name);

        // size is a numeric string: a null or blank value shows "0.0 mb", while non-numeric text
        // makes Long.parseLong throw NumberFormatException.
        if (result.get(position).size != null && result.get(position).size.trim().length() > 0) {
            String formattedSize = Utils.getTotalSize(Long.parseLong(result.get(position).size));
            holder.tv_size.setText(formattedSize + " mb");
        } else {
            holder.tv_size.setText("0.0 mb");
        }

        // A row counts as available only when both url and size are non-blank; such rows get black
        // text, all others light grey.
        if (result.get(position).url.trim().length() > 0 && result.get(position).size != null
                && result.get(position).size.trim().length() > 0) {
            holder.tv_name.setTextColor(activity.getResources().getColor(R.color.black));
            holder.tv_size.setTextColor(activity.getResources().getColor(R.color.black));
        } else {
            holder.tv_name.setTextColor(activity.getResources().getColor(R.color.light_grey));
            holder.tv_size.setTextColor(activity.getResources().getColor(R.color.light_grey));
        }


        holder.rel_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (int) view.getTag();
                // Every model's isSelected is rewritten, so after a tap only the tapped index is
                // true; notifyDataSetChanged then rebinds every radio button from these flags.
                for (int i = 0; i < result.size(); i++) {
                    if (i == position)
                        result.get(i).isSelected = true;
                    else
                        result.get(i).isSelected = false;
                }

                notifyDataSetChanged();

                ((MainActivity) activity).bitratePosition = position;

            }
        });


        return view;
    }

    public static class ViewHolder {
        private TextView tv_name, tv_size;
        private RadioButton radio;
        private RelativeLayout rel_select;

    }
}
