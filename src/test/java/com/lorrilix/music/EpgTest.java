/*
 * Tests a channel's EPG page, opened by tapping the channel's row on the Live TV "Catch Up" tab.
 * openEpg opens the page and waits until it has loaded, and pickDay switches the date spinner and
 * waits for the reload. The tests cover the catch-up and schedule lists for today, yesterday and
 * tomorrow, playback of a catch-up programme, and reminders kept by the fake SERVER. They also
 * cover the empty state shown when the guide request fails.
 */
package com.lorrilix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorrilix.music.activities.MainActivity;
import com.lorrilix.music.fragments.EPGFragments;
import com.lorrilix.music.models.DateModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** A channel's EPG from a "Catch Up" row: catch-up and schedule lists, the date spinner and reminders. */
public class EpgTest extends AppTestBase {

    /** Opens the Live TV "Catch Up" tab and taps the row of `channel`; returns the EPG page once loaded. */
    private static EPGFragments openEpg(MainActivity main, String channel) {
        // tab returns the fragment of the named Live TV tab. Its list is a GridView here, not a
        // ListView.
        Fragment catchUp = tab(main, "Catch Up");
        GridView list = catchUp.getView().findViewById(R.id.listView);
        // The row index is the channel's position among the list's titles.
        clickRow(list, titles(list).indexOf(channel));
        // Waits for both conditions: the EPG page is on top and its data has finished loading.
        waitFor(() -> top(main) instanceof EPGFragments && loaded(top(main)));
        return (EPGFragments) top(main);
    }

    /** Picks the day labelled `label` in the EPG's date spinner; returns its yyyy-MM-dd value. */
    private static String pickDay(EPGFragments epg, String label) {
        Spinner spinner = epg.getView().findViewById(R.id.sp_date);
        // Matches the day by its shown label (getDate), then returns getValue. That value is the
        // yyyy-MM-dd form used to build the programme id later.
        for (int i = 0; i < spinner.getCount(); i++)
            if (((DateModel) spinner.getItemAtPosition(i)).getDate().equals(label)) {
                spinner.setSelection(i);
                // Selecting a new day reloads the lists, so the caller reads them only after
                // loading ends.
                waitFor(() -> loaded(epg));
                return ((DateModel) spinner.getItemAtPosition(i)).getValue();
            }
        // Fails the test outright when no spinner entry carries the label.
        throw new AssertionError("no day " + label);
    }

    @Test
    public void aCatchUpRowOpensTheChannelsGuideWithTheProgrammeOnAir() {
        MainActivity main = startMain();
        EPGFragments epg = openEpg(main, "News 24");
        assertEquals("News 24 Catch Up", ((TextView) main.findViewById(R.id.tv_toolbar_title)).getText().toString());
        ListView catchup = epg.getView().findViewById(R.id.lv_catchup);
        // today's catch-up list ends with the programme on air now
        View last = catchup.getAdapter().getView(catchup.getCount() - 1, null, catchup);
        // The fake server's on-air title for channel code NEWS24 must be the last catch-up row.
        assertEquals(SERVER.onAirTitle("NEWS24"), ((TextView) last.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Now Playing", ((TextView) last.findViewById(R.id.program_time)).getText().toString());
        // that row, reused for an earlier programme, gets its play icon back
        View reused = catchup.getAdapter().getView(0, last, catchup);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.play_icon).getVisibility());
    }

    @Test
    public void yesterdaysProgrammesAreAllCatchUpAndPlay() {
        MainActivity main = startMain();
        EPGFragments epg = openEpg(main, "Music Box");
        pickDay(epg, context().getString(R.string.epg_yesterday));
        ListView catchup = epg.getView().findViewById(R.id.lv_catchup);
        // For yesterday only the catch-up list is shown.
        assertEquals(View.GONE, epg.getView().findViewById(R.id.lv_schedule).getVisibility());
        assertEquals("Top 20 Countdown", titles(catchup).get(0));
        clickRow(catchup, 0);
        waitFor(() -> main.findViewById(R.id.player_panel).getVisibility() == View.VISIBLE);
        assertEquals("Top 20 Countdown", ((TextView) main.findViewById(R.id.tv_player_title)).getText().toString());
    }

    @Test
    public void aReminderOnTomorrowsFirstProgrammeIsKeptByTheServerAndNotSetTwice() {
        MainActivity main = startMain();
        EPGFragments epg = openEpg(main, "News 24");
        String day = pickDay(epg, context().getString(R.string.epg_tomorrow));
        // For tomorrow only the schedule list is shown.
        assertEquals(View.GONE, epg.getView().findViewById(R.id.lv_catchup).getVisibility());
        ListView schedule = epg.getView().findViewById(R.id.lv_schedule);
        View first = schedule.getAdapter().getView(0, null, schedule);
        first.findViewById(R.id.iv_reminder).performClick();
        // The id is "ep_NEWS24_" plus the day with its dashes removed (yyyyMMdd), plus "_0000" for
        // the first programme in this test's data.
        String id = "ep_NEWS24_" + day.replace("-", "") + "_0000";
        // The server must hold exactly this one id, which proves a single reminder was sent.
        waitFor(() -> SERVER.reminders("").equals(Collections.singletonList(id)));
        waitFor(() -> context().getString(R.string.epg_reminder_added).equals(ShadowToast.getTextOfLatestToast()));

        // the day reloaded: the server marks the programme as reminded, the bell only says so
        pickDay(epg, context().getString(R.string.epg_today));
        pickDay(epg, context().getString(R.string.epg_tomorrow));
        schedule.getAdapter().getView(0, null, schedule).findViewById(R.id.iv_reminder).performClick();
        // The second tap only shows a toast. The check below confirms the server still holds one
        // id, not two.
        assertEquals("You have already added", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList(id), SERVER.reminders(""));
    }

    @Test
    public void aFailedGuideReplyShowsTheEmptyState() throws Exception {
        MainActivity main = startMain();
        EPGFragments epg = openEpg(main, "News 24");
        // The guide has already loaded from SERVER, so only the next day's request goes to the
        // closed port.
        pointAppAtClosedPort();
        pickDay(epg, context().getString(R.string.epg_yesterday));
        assertEquals(View.VISIBLE, epg.getView().findViewById(R.id.empty_text).getVisibility());
        assertEquals(View.GONE, epg.getView().findViewById(R.id.lv_catchup).getVisibility());
        // The catch-up list is empty as well as hidden, so no rows from the earlier day remain.
        assertTrue(titles(epg.getView().findViewById(R.id.lv_catchup)).isEmpty());
    }
}
