/*
 * Shows downloads in a ListView, one row per OfflineModel with its title, a status text and its
 * size, reusing row views the list hands back. The status text is worked out from download_status
 * on every bind.
 */
package com.lorrilix.music.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrilix.music.R;
import com.lorrilix.music.models.OfflineModel;

import java.util.List;

/**
 * Downloads with their state: download_status "1" downloading (with its percent), "3" done,
 * "6" paused while offline.
 */
public class MyDownloadAdapter extends BaseAdapter {

    private Activity activity;
    private List<OfflineModel> downloads;

    public MyDownloadAdapter(Activity activity, List<OfflineModel> downloads) {
        this.activity = activity;
        this.downloads = downloads;
    }

    @Override
    public int getCount() {
        // A null list shows as empty, and positions passed to getItem and getView stay below this
        // count.
        return downloads == null ? 0 : downloads.size();
    }

    @Override
    public Object getItem(int position) {
        return downloads.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null)
            view = LayoutInflater.from(activity).inflate(R.layout.row_my_download, parent, false);
        OfflineModel item = downloads.get(position);
        String status;
        // For example status "1" with percent "42" reads "Downloading 42%", with percent null
        // "Downloading 0%"; any status other than "1", "3" or "6", including null, reads
        // "Waiting".
        if ("1".equals(item.download_status))
            status = "Downloading " + (item.percent != null ? item.percent : "0") + "%";
        else if ("3".equals(item.download_status))
            status = "Downloaded";
        else if ("6".equals(item.download_status))
            status = "Paused";
        else
            status = "Waiting";
        ((TextView) view.findViewById(R.id.tv_title)).setText(item.title);
        ((TextView) view.findViewById(R.id.tv_status)).setText(status);
        ((TextView) view.findViewById(R.id.tv_size)).setText(item.size != null ? item.size : "");
        return view;
    }
}
