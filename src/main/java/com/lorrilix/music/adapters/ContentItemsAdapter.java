/*
 * Adapts any list to a single row layout by asking a Binder for strings instead of knowing the
 * item types. getView reuses a recycled row, fills the title, subtitle and thumbnail from the
 * first three entries, and shows the button only when a non-null fourth entry exists. A button tap
 * reports the row position to whatever ActionListener is set at tap time.
 */
package com.lorrilix.music.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilix.music.R;
import com.lorrilix.music.utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Rows of any list (movies, clips, shows, categories, vouchers) as an image with a title and a
 * subtitle. The binder turns an item into {title, subtitle, image_public_id} and, for rows with a
 * button, a fourth entry: the button's label; a tap on the button calls actionListener.
 */
public class ContentItemsAdapter extends BaseAdapter {

    public interface Binder {
        /**
         * The returned array must have at least three entries; index 2 may be null or blank to
         * show the placeholder.
         */
        String[] bind(Object item);
    }

    public interface ActionListener {
        void onAction(int position);
    }

    private final Context context;
    private final List<?> items;
    private final Binder binder;
    /**
     * May be assigned or replaced after construction; it is read at tap time, and a null listener
     * makes button taps do nothing.
     */
    public ActionListener actionListener;

    public ContentItemsAdapter(Context context, List<?> items, Binder binder) {
        this.context = context;
        this.items = items;
        this.binder = binder;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.row_live_tv_item, parent, false);
        String[] row = binder.bind(items.get(position));
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(row[0]);
        ((TextView) convertView.findViewById(R.id.program_time)).setText(row[1]);
        ImageView thumbnail = convertView.findViewById(R.id.thumbnail);
        // Cancelling first stops a slow load for the row's previous item from landing on this
        // reused view.
        Picasso.with(context).cancelRequest(thumbnail);
        if (row[2] != null && row[2].trim().length() > 0)
            Picasso.with(context).load(AppUtils.makeCloudinaryImageUrl(AppUtils.dpToPx(context, 120), AppUtils.dpToPx(context, 68), row[2]))
                    .placeholder(R.drawable.bigplaceholder).into(thumbnail);
        else
            thumbnail.setImageResource(R.drawable.bigplaceholder);
        Button action = convertView.findViewById(R.id.btn_action);
        boolean hasAction = row.length > 3 && row[3] != null;
        // Set on every bind, since a recycled row may still show the button from an item that had
        // one.
        action.setVisibility(hasAction ? View.VISIBLE : View.GONE);
        if (hasAction) {
            action.setText(row[3]);
            // Replaced on every bind, so the captured position belongs to the item now shown.
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) actionListener.onAction(position);
                }
            });
        }
        return convertView;
    }
}
