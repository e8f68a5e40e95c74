/*
 * Shows one channel's programme guide for a chosen day, split into a catch-up list and an upcoming
 * schedule. onCreateView fills the date spinner and requests today; getEpg sends the EPG request,
 * and onResponse sorts each returned programme by its available flag into the two lists. The same
 * listener handles three more request codes: a playlist lookup that chains into adding the asset
 * to the first playlist, and the reminder POST sent after a calendar event is written. The row
 * adapters call back into openOptionDialog and addReminderInAndroidCalendar, while playlistAssetId
 * and reminderItem carry the chosen row from request to response.
 */
package com.lorrilix.music.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorrilix.music.R;
import com.lorrilix.music.activities.MainActivity;
import com.lorrilix.music.adapters.CatchupDateSpinnerAdapter;
import com.lorrilix.music.adapters.CatchupListAdapter;
import com.lorrilix.music.adapters.EPGListAdapter;
import com.lorrilix.music.firebase.MyFirebaseTracker;
import com.lorrilix.music.interfaces.ApiResponseListener;
import com.lorrilix.music.models.DateModel;
import com.lorrilix.music.models.EPGResultModel;
import com.lorrilix.music.models.PlayListArrayListModel;
import com.lorrilix.music.utils.ApiCall;
import com.lorrilix.music.utils.ApiConstants;
import com.lorrilix.music.utils.AppConstants;
import com.lorrilix.music.utils.AppSharedPrefrence;
import com.lorrilix.music.utils.AppUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * A channel's programmes of the day chosen in the date spinner (the last 7 days, today and the
 * next 7 days): past and on-air ones (available "y") as catch-up, playable and with an options
 * panel, the rest as the schedule with reminders.
 */
@SuppressLint("ValidFragment")
public class EPGFragments extends BaseFragment implements ApiResponseListener {

    /**
     * Request codes passed with each call and switched on in onResponse and onError to tell the
     * answers apart.
     */
    private static final int EPG = 1, PLAYLISTS = 2, ADD_TO_PLAYLIST = 3, REMINDER = 4;
    private static final int PAST_DAYS = 7, NEXT_DAYS = 7;
    private Activity activity;
    private String title;
    private String channelCode;
    /**
     * Date of the last requested day; getEpg compares against it to skip asking again for the day
     * already shown.
     */
    private String selectedDate;
    private final List<DateModel> dates = new ArrayList<>();
    private final List<EPGResultModel> catchup = new ArrayList<>();
    private final List<EPGResultModel> schedule = new ArrayList<>();
    private CatchupListAdapter catchupAdapter;
    private EPGListAdapter scheduleAdapter;
    private ListView lvCatchup, lvSchedule;
    private ProgressBar bar;
    private TextView emptyText;
    /**
     * The single options panel currently open, so opening another row's panel or reloading the
     * lists can close it.
     */
    private View openPanel;
    /**
     * Asset chosen in the options panel, held until the PLAYLISTS answer arrives and the add
     * request is sent.
     */
    private String playlistAssetId;
    /**
     * Programme whose reminder is being saved; the REMINDER answer marks this object as set.
     */
    private EPGResultModel reminderItem;

    public EPGFragments() {
    }

    /**
     * Title and channel code arrive only through this constructor; the empty constructor leaves
     * channelCode null.
     */
    public EPGFragments(String title, String channelCode) {
        this.title = title;
        this.channelCode = channelCode;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_epg, container, false);
        activity = getActivity();
        bar = mView.findViewById(R.id.bar);
        emptyText = mView.findViewById(R.id.empty_text);
        lvCatchup = mView.findViewById(R.id.lv_catchup);
        lvSchedule = mView.findViewById(R.id.lv_schedule);
        catchupAdapter = new CatchupListAdapter(this, activity, catchup);
        scheduleAdapter = new EPGListAdapter(this, activity, schedule);
        lvCatchup.setAdapter(catchupAdapter);
        lvSchedule.setAdapter(scheduleAdapter);
        lvCatchup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                play(catchup.get(position), view);
            }
        });

        // spinner days: label and yyyy-MM-dd, today in the middle
        SimpleDateFormat value = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // The request value uses Locale.US so the date keeps ASCII digits whatever the device
        // language, while the label follows the device locale.
        SimpleDateFormat label = new SimpleDateFormat("EEE, dd MMM", Locale.getDefault());
        // Adds 15 entries, from 7 days back to 7 days ahead, so today sits at index PAST_DAYS (7);
        // offsets -1, 0 and 1 get the yesterday, today and tomorrow strings and the others a
        // formatted weekday, day and month.
        for (int i = -PAST_DAYS; i <= NEXT_DAYS; i++) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_YEAR, i);
            String name = i == 0 ? getString(R.string.epg_today) : i == -1 ? getString(R.string.epg_yesterday)
                    : i == 1 ? getString(R.string.epg_tomorrow) : label.format(day.getTime());
            dates.add(new DateModel(name, value.format(day.getTime())));
        }
        Spinner spinner = mView.findViewById(R.id.sp_date);
        spinner.setAdapter(new CatchupDateSpinnerAdapter(activity, R.layout.catchup_spinner_rows, dates, getResources()));
        // Index PAST_DAYS is today; if the spinner reports this selection to the listener, getEpg
        // skips it because the direct call below already asked for that date.
        spinner.setSelection(PAST_DAYS);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getEpg(dates.get(position).getValue());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // This page uses neither the action-bar spinner nor the filter icon, so both are hidden
        // while it is shown.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).getSpinnerInActionBar().setVisibility(View.GONE);
            ((MainActivity) activity).filterIcon(false);
            if (title != null) ((MainActivity) activity).setScreenTitle(title);
        }
        new MyFirebaseTracker(activity).trackScreenView(getClass().getSimpleName());
        getEpg(dates.get(PAST_DAYS).getValue());
        return mView;
    }

    /** Loads the channel's programmes of one day (yyyy-MM-dd), unless that day is already shown. */
    public void getEpg(String date) {
        // selectedDate is set before the answer arrives, so picking the day that is already shown
        // or loading sends nothing.
        if (date.equals(selectedDate)) return;
        selectedDate = date;
        bar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = params();
        params.put("channel_code", channelCode);
        params.put("date", date);
        ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.EPG.path, params, headers(), this, "EPG", EPG);
    }

    /**
     * Query parameters shared by every request of this page; each caller gets a fresh map and adds
     * its own keys.
     */
    private HashMap<String, String> params() {
        HashMap<String, String> params = new HashMap<>();
        params.put("plateform", "mobile_app");
        params.put("catlogue", AppConstants.catalogue);
        return params;
    }

    /**
     * The session id is read from preferences each time, so a request always carries the value
     * stored at call time.
     */
    private Map<String, String> headers() {
        Map<String, String> header = new HashMap<>();
        header.put("appinventiv", "lorrilix");
        header.put("authorization", AppSharedPrefrence.getString(activity, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        return header;
    }

    private void play(EPGResultModel item, View view) {
        // Only programmes flagged available "y" play, and only when hosted by MainActivity, whose
        // fields the playback flow is given below.
        if (!(activity instanceof MainActivity) || !"y".equalsIgnoreCase(item.getAvailable())) return;
        MainActivity main = (MainActivity) activity;
        main.asset_id = item.getId();
        main.charge_code = item.getCharge_code();
        // A null or "0" pack flag becomes an empty string; any other value is passed on as it is.
        main.packs = item.getIs_pack_assigned() == null || item.getIs_pack_assigned().equals("0") ? "" : item.getIs_pack_assigned();
        main.isResume = false;
        main.currentTab = "2";
        main.iv_clicked_image = view.findViewById(R.id.thumbnail);
        // Called last so that every field assigned above is already in place when it runs.
        main.getVideoUrlFromChargeCode();
    }

    /** Shows or hides the options panel (add to playlist, share) of a catch-up row. */
    public void openOptionDialog(int position) {
        // ListView keeps views only for visible rows, so the position is shifted by the first
        // visible one: row 12 with row 10 at the top is child 2. A row scrolled out of view gives
        // null and the tap does nothing.
        View row = lvCatchup.getChildAt(position - lvCatchup.getFirstVisiblePosition());
        if (row == null) return;
        final View panel = row.findViewById(R.id.lin_option_dialog);
        // Decided before the open panel is hidden, so tapping the same row again closes its panel,
        // while tapping another row closes the old panel and opens the new one.
        boolean show = panel.getVisibility() != View.VISIBLE;
        if (openPanel != null) openPanel.setVisibility(View.GONE);
        panel.setVisibility(show ? View.VISIBLE : View.GONE);
        openPanel = show ? panel : null;
        final EPGResultModel item = catchup.get(position);
        // The listeners are set again on every open so they act on the item now at this position,
        // since list rows are reused for other items.
        row.findViewById(R.id.tv_add_playlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panel.setVisibility(View.GONE);
                playlistAssetId = item.getId();
                HashMap<String, String> params = params();
                params.put("action", "getPlayList");
                ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.PLAYLIST.path, params, headers(), EPGFragments.this, "EPG", PLAYLISTS);
            }
        });
        row.findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panel.setVisibility(View.GONE);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, item.getTitle());
                share.putExtra(Intent.EXTRA_TEXT, item.getTitle() + (title != null ? " - " + title : "") + " " + item.getProgdate() + " " + item.getStartTimestamp());
                startActivity(Intent.createChooser(share, getString(R.string.epg_share)));
            }
        });
    }

    /** Puts the programme into the device calendar and the user's reminders (My Reminders). */
    public void addReminderInAndroidCalendar(EPGResultModel item, int position) {
        try {
            // The start is parsed from progdate and progtime in the pattern yyyy-MM-dd HH:mm:ss; a
            // value that does not parse throws and skips the whole calendar step.
            Date start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(item.getProgdate() + " " + item.getProgtime());
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, 1);
            event.put(CalendarContract.Events.TITLE, item.getTitle());
            event.put(CalendarContract.Events.DESCRIPTION, item.getSynopsis());
            event.put(CalendarContract.Events.DTSTART, start.getTime());
            // Duration is taken as minutes: 45 gives an end 45 × 60,000 = 2,700,000 ms after the
            // start, and a null duration makes a zero-length event.
            event.put(CalendarContract.Events.DTEND, start.getTime() + (item.getDuration() == null ? 0 : item.getDuration()) * DateUtils.MINUTE_IN_MILLIS);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            ContentResolver resolver = activity.getContentResolver();
            Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            // insert returns null when the provider did not create the event, and then no alarm is
            // added.
            if (uri != null) {
                ContentValues alarm = new ContentValues();
                alarm.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(uri));
                // The alert fires 10 minutes before the start of the event whose id is parsed from
                // the returned Uri.
                alarm.put(CalendarContract.Reminders.MINUTES, 10);
                alarm.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                resolver.insert(CalendarContract.Reminders.CONTENT_URI, alarm);
            }
        } catch (Exception e) {
            // no calendar, no permission or an unreadable start: the server reminder still goes out
            e.printStackTrace();
        }
        // Set after the calendar step so the server reminder is sent even when that step failed;
        // the REMINDER answer uses this field to mark the row.
        reminderItem = item;
        HashMap<String, String> params = params();
        params.put("epgid", item.getId());
        ApiCall.getInstance().makePostRequest(activity, ApiConstants.API_ADDRESS.REMINDER.path, params, headers(), this, "EPG", REMINDER);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        // Answers can arrive after the fragment was detached or while the activity is closing;
        // views and getString would fail then, so the answer is dropped.
        if (!isAdded() || activity.isFinishing()) return;
        // Hidden for every request code, including playlist and reminder answers.
        bar.setVisibility(View.GONE);
        try {
            ObjectMapper mapper = new ObjectMapper();
            JsonNode root = mapper.readTree(response);
            // A missing error_code reads as 0 and so counts as a failure.
            boolean ok = root.path("error_code").asInt() == 200;
            switch (requestCode) {
                case EPG:
                    // Cleared before filling so a non-200 answer or a non-array result shows the
                    // empty state rather than the previous day's programmes.
                    catchup.clear();
                    schedule.clear();
                    if (ok && root.path("result").isArray()) {
                        List<EPGResultModel> all = mapper.convertValue(root.path("result"), new TypeReference<List<EPGResultModel>>() {
                        });
                        for (EPGResultModel m : all) {
                            // Programmes flagged available "y" go to catch-up and all others to
                            // the schedule, keeping the server's order within each list.
                            boolean available = "y".equalsIgnoreCase(m.getAvailable());
                            // the bell is offered for programmes still to come
                            if (m.getIs_reminder_show() == null) m.setIs_reminder_show(available ? "n" : "y");
                            // Defaults fill only missing values; a reminder state sent by the
                            // server is kept, and a missing one counts as not set.
                            if (m.getIs_reminder() == null) m.setIs_reminder("n");
                            (available ? catchup : schedule).add(m);
                        }
                    }
                    showLists();
                    break;
                case PLAYLISTS:
                    // Mapped from the whole response; error_code is checked separately, and a
                    // failed, missing or empty result leads to the no-playlist toast.
                    PlayListArrayListModel playlists = mapper.treeToValue(root, PlayListArrayListModel.class);
                    if (ok && playlists.getResult() != null && !playlists.getResult().isEmpty()) {
                        HashMap<String, String> params = params();
                        params.put("action", "addPlayListAsset");
                        // The asset always goes into the first playlist returned; the user is not
                        // asked to choose.
                        params.put("playlistid", playlists.getResult().get(0).playlistid);
                        params.put("asset_id", playlistAssetId);
                        ApiCall.getInstance().makeGetRequest(activity, ApiConstants.API_ADDRESS.PLAYLIST.path, params, headers(), this, "EPG", ADD_TO_PLAYLIST);
                    } else {
                        AppUtils.showToast(activity, getString(R.string.epg_no_playlist));
                    }
                    break;
                case ADD_TO_PLAYLIST:
                    // On failure the server's error_message is shown as it was sent.
                    AppUtils.showToast(activity, ok ? getString(R.string.epg_added_to_playlist) : root.path("error_message").asText());
                    break;
                case REMINDER:
                    if (ok) {
                        // Marks the stored item and refreshes the schedule adapter so that row
                        // shows its reminder as set.
                        reminderItem.setIs_reminder("y");
                        scheduleAdapter.notifyDataSetChanged();
                        AppUtils.showToast(activity, getString(R.string.epg_reminder_added));
                    } else {
                        AppUtils.showToast(activity, root.path("error_message").asText());
                    }
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The lists were cleared before the failure, so this shows the empty state instead of
            // leaving rows of the previous day.
            if (requestCode == EPG) showLists();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            if (requestCode == EPG) showLists();
        }
    }

    private void showLists() {
        // Closed because after a refresh the row holding the panel may show a different programme.
        if (openPanel != null) openPanel.setVisibility(View.GONE);
        openPanel = null;
        catchupAdapter.notifyDataSetChanged();
        scheduleAdapter.notifyDataSetChanged();
        // Each list is hidden while empty, and the empty text shows only when both are empty.
        lvCatchup.setVisibility(catchup.isEmpty() ? View.GONE : View.VISIBLE);
        lvSchedule.setVisibility(schedule.isEmpty() ? View.GONE : View.VISIBLE);
        emptyText.setVisibility(catchup.isEmpty() && schedule.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onError(String error, int requestCode) {
        if (!isAdded() || activity.isFinishing()) return;
        bar.setVisibility(View.GONE);
        // A failed day load clears both lists to show the empty state; other failures only show a
        // toast since the lists are still valid.
        if (requestCode == EPG) {
            catchup.clear();
            schedule.clear();
            showLists();
        } else {
            AppUtils.showToast(activity, error);
        }
    }
}
