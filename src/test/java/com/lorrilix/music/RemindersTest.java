/*
 * Checks MyRemindersActivity: a reminder set from a channel's guide appears in its list, its add
 * button finishes with RESULT_OK, and an empty or failed server reply shows the empty state.
 * openReminders taps the drawer entry, checks that it started the screen for request code 3003,
 * and returns that intent, so the tests start the screen the way the drawer does.
 */
package com.lorrilix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrilix.music.activities.MainActivity;
import com.lorrilix.music.activities.MyRemindersActivity;
import com.lorrilix.music.fragments.EPGFragments;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** My Reminders lists the programmes the user set a reminder for in the TV guide. */
public class RemindersTest extends AppTestBase {

    @Test
    public void reminderSetInTheChannelGuideIsListed() {
        MainActivity main = startMain();
        // Opens the guide for the channel with code NEWS24 and waits until the top fragment is the
        // loaded EPGFragments.
        main.loadFragmentEPGMenu("News 24", "NEWS24");
        waitFor(() -> top(main) instanceof EPGFragments && loaded(top(main)));
        View epg = top(main).getView();
        ListView catchup = epg.findViewById(R.id.lv_catchup), schedule = epg.findViewById(R.id.lv_schedule);
        // tomorrow: every programme is still to come and has the bell
        ((Spinner) epg.findViewById(R.id.sp_date)).setSelection(8);
        // After the date change, the catch-up list hides and the schedule fills before any row is
        // read.
        waitFor(() -> catchup.getVisibility() == View.GONE && schedule.getChildCount() > 0);
        View row = schedule.getChildAt(0);
        // The first row's title is kept so the reminders list can be searched for it.
        String title = ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
        // Taps that row's bell; the server must then hold exactly one reminder.
        row.findViewById(R.id.iv_reminder).performClick();
        waitFor(() -> SERVER.reminders("").size() == 1);

        MyRemindersActivity reminders = start(MyRemindersActivity.class, openReminders(main));
        ListView list = reminders.findViewById(R.id.listView);
        // Exactly one row, the reminder set above.
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(shows(reminders, title));
        assertEquals(View.GONE, reminders.findViewById(R.id.empty_state).getVisibility());
    }

    @Test
    public void addReminderAnswersOkToTheMainScreen() {
        MyRemindersActivity reminders = start(MyRemindersActivity.class, openReminders(startMain()));
        // The add button finishes this screen with RESULT_OK rather than opening anything itself.
        reminders.findViewById(R.id.tv_add_reminder).performClick();
        assertTrue(reminders.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reminders).getResultCode());
    }

    @Test
    public void noRemindersShowsTheEmptyState() {
        // Started before any reminder is set, so the list has nothing to show.
        MyRemindersActivity reminders = start(MyRemindersActivity.class, new Intent(context(), MyRemindersActivity.class));
        waitFor(() -> reminders.findViewById(R.id.empty_state).getVisibility() == View.VISIBLE);
        assertTrue(shows(reminders, reminders.getString(R.string.nothing)));
        ListView list = reminders.findViewById(R.id.listView);
        // Passes with either no adapter at all or an empty one.
        assertTrue(list.getAdapter() == null || list.getAdapter().isEmpty());
    }

    @Test
    public void failedReplyShowsTheEmptyState() throws Exception {
        // The request fails, and the progress bar must be hidden as well as the empty state shown.
        pointAppAtClosedPort();
        MyRemindersActivity reminders = start(MyRemindersActivity.class, new Intent(context(), MyRemindersActivity.class));
        waitFor(() -> reminders.findViewById(R.id.empty_state).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, reminders.findViewById(R.id.progressBar).getVisibility());
        assertTrue(shows(reminders, reminders.getString(R.string.nothing)));
    }

    /** The drawer's My Reminders, started for a result (3003). */
    private static Intent openReminders(MainActivity main) {
        main.findViewById(R.id.nav_reminders).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(3003, started.requestCode);
        return started.intent;
    }
}
