/*
 * One list row per ReminderModel, reusing the live TV row layout. Each row shows the title, the
 * date and time joined by two spaces, and the logo URL loaded by Picasso with a placeholder while
 * it loads.
 */
package com.lorrilix.music.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilix.music.R;
import com.lorrilix.music.activities.MyRemindersActivity;
import com.lorrilix.music.models.ReminderModel;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Programmes the user set a reminder for: channel logo (an image URL), title, date and time.
 */
public class MyRemindersAdapter extends BaseAdapter {

    private MyRemindersActivity activity;
    private List<ReminderModel> reminders;

    public MyRemindersAdapter(MyRemindersActivity activity, List<ReminderModel> reminders) {
        this.activity = activity;
        this.reminders = reminders;
    }

    @Override
    public int getCount() {
        // The list is read as given, so it must be non-null.
        return reminders.size();
    }

    @Override
    public Object getItem(int position) {
        return reminders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null)
            view = LayoutInflater.from(activity).inflate(R.layout.row_live_tv_item, parent, false);
        ReminderModel reminder = reminders.get(position);
        ((TextView) view.findViewById(R.id.tv_title)).setText(reminder.title);
        ((TextView) view.findViewById(R.id.program_time)).setText(reminder.progdate + "  " + reminder.progtime);
        // Picasso loads asynchronously; a new load into the same recycled ImageView replaces the
        // earlier request, so the row does not end up showing the previous reminder's logo.
        Picasso.with(activity).load(reminder.logo).placeholder(R.drawable.bigplaceholder)
                .into((ImageView) view.findViewById(R.id.thumbnail));
        return view;
    }
}
