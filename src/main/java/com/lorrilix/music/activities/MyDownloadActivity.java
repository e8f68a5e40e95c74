/*
 * Fragment hosted by MainActivity that lists downloads stored in the local database and passes
 * finished ones to the host's player. onCreateView reads the offline rows, shows a no-internet
 * banner and re-flags unfinished downloads when offline, then binds MyDownloadAdapter. It also
 * starts a one-second timer whose ticks go through a Handler to checkConnectionDialog, which
 * switches the banner and the host's menu. newAdapter and notifyAdapter let the host refresh the
 * list, and cancelTask stops the timer from onDestroyView. The activity is cast to MainActivity
 * for titles, menus and playback, so the fragment only works inside it.
 */
package com.lorrilix.music.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lorrilix.music.R;
import com.lorrilix.music.adapters.MyDownloadAdapter;
import com.lorrilix.music.database.DataBaseHelper;
import com.lorrilix.music.models.OfflineModel;
import com.lorrilix.music.utils.AppUtils;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyDownloadActivity extends Fragment {
    private ListView listView;
    TextView empty_state_text;
    LinearLayout lin_empty_state;
    /**
     * Rows from DataBaseHelper.getOfflineData; list positions in the click listener index into
     * this field, and newAdapter replaces it.
     */
    private List<OfflineModel> offlineData;
    private Activity activity;
    /**
     * Created anew in each onCreateView and stopped by cancelTask.
     */
    private Timer connectionCheckTimer;
    private RelativeLayout rel_no_internet;
    private TextView tv_retry;
    private MyDownloadAdapter downloadAdapter;

    public MyDownloadActivity() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_my_download, container, false);

        this.activity = getActivity();
        DataBaseHelper dataBaseHelper = new DataBaseHelper(activity);
        offlineData = dataBaseHelper.getOfflineData();

        listView = view.findViewById(R.id.listView);
        empty_state_text = view.findViewById(R.id.blank_text);
        lin_empty_state = view.findViewById(R.id.empty_state);
        rel_no_internet = view.findViewById(R.id.rel_no_internet);
        tv_retry = view.findViewById(R.id.tv_retry);
        if(!AppUtils.isInternetOn(activity))
        {
            showNoConnectionDialog();
            // Mark downloads still in progress with status "6" while offline
            if (offlineData!=null && offlineData.size()>0) {
                for (int i = 0; i < offlineData.size(); i++) {
                    if (offlineData.get(i).download_status.equalsIgnoreCase("1")) {
                        dataBaseHelper.updateDownloadStatusOfAssets(offlineData.get(i).code, "6");
                    }
                }
            }
        }


        downloadAdapter = new MyDownloadAdapter(activity, offlineData);
        listView.setAdapter(downloadAdapter);


        ((MainActivity) activity).
                loadMyDownloadFragmentColors();

        // An empty list shows the empty-state panel with the no_offline text; otherwise the panel
        // is hidden.
        if (offlineData.size() == 0) {
            lin_empty_state.setVisibility(View.VISIBLE);
            empty_state_text.setTypeface(null, Typeface.NORMAL);
            empty_state_text.setText(getResources().getString(R.string.no_offline));
        } else {
            lin_empty_state.setVisibility(View.GONE);
        }

        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows with download_status "3" react to a tap. Their file is expected at
                // filesDir/Downloads/<code>.mp4, so code "abc" gives .../files/Downloads/abc.mp4.
                if (offlineData.get(position).download_status.equalsIgnoreCase("3")) {
                    String code = offlineData.get(position).code;
                    String title = offlineData.get(position).title;
                    File file = new File(activity.getFilesDir(), "/Downloads/" + code + ".mp4");
                    String videoPath = file.getAbsolutePath();
                    ((MainActivity) activity).openDraggableView(videoPath, title, offlineData, code, offlineData.get(position), false);
                }
            }
        });

        // Re-check the connection every second
        connectionCheckTimer = new Timer();
        // Timer runs its task on a background thread, so each tick only sends a message and the
        // Handler makes the view changes; the first tick comes at once, then every 1000 ms.
        connectionCheckTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    connectionCheckHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, 1000);
        return view;
    }

    /**
     * Runs on every tick while offline, so the host menu and the retry listener are set again each
     * second; retry opens the system settings screen.
     */
    public void showNoConnectionDialog() {
        ((MainActivity) activity).loadMyDownloadFragmentMenuOnNoInternet();
        rel_no_internet.setVisibility(View.VISIBLE);
        tv_retry.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        activity.startActivity(new Intent(Settings.ACTION_SETTINGS));

                    }
                });
    }

    /**
     * Called each second; once the connection is back it restores the host's normal menu and hides
     * the banner.
     */
    public void checkConnectionDialog() {
        if (AppUtils.isInternetOn(activity)) {
            ((MainActivity) activity).loadMyDownloadFragmentMenu();
            rel_no_internet.setVisibility(View.GONE);
        } else {
            showNoConnectionDialog();
        }
    }

    /**
     * A Handler built without a Looper argument posts to the Looper of the thread that creates the
     * fragment.
     */
    private Handler connectionCheckHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                checkConnectionDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The title is set only when the host is an AppCompatActivity, and it is then cast to
     * MainActivity.
     */
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity instanceof AppCompatActivity) {
            ((MainActivity) activity).setScreenTitle(getString(R.string.download));
        }
    }

    public void setFragmentTitle() {
        if (activity instanceof AppCompatActivity) {
            ((MainActivity) activity).setScreenTitle(getResources().getString(R.string.download));
        }
    }

    public void notifyAdapter() {
        if (downloadAdapter != null) {
            downloadAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Re-reads the database and swaps in a new adapter rather than updating the old one; the click
     * listener reads the offlineData field, so taps use the new rows.
     */
    public void newAdapter() {
        lin_empty_state.setVisibility(View.GONE);
        this.activity = getActivity();
        DataBaseHelper dataBaseHelper = new DataBaseHelper(activity);
        offlineData = dataBaseHelper.getOfflineData();

        if (offlineData.size() == 0) {
            lin_empty_state.setVisibility(View.VISIBLE);
            empty_state_text.setTypeface(null, Typeface.NORMAL);
            empty_state_text.setText(getResources().getString(R.string.no_offline));
        } else {
            lin_empty_state.setVisibility(View.GONE);
        }

        downloadAdapter = new MyDownloadAdapter(activity, offlineData);
        listView.setAdapter(downloadAdapter);
    }

    /**
     * A cancelled Timer cannot be scheduled again, which is why onCreateView makes a new one each
     * time.
     */
    public void cancelTask() {
        if (connectionCheckTimer != null) {
            connectionCheckTimer.cancel();
        }
    }

    // onCreateView starts a new timer each time the view is made
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelTask();
    }
}
