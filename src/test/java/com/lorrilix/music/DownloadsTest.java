/*
 * Tests the downloads screen reached from the main activity's Downloads entry. Rows are written
 * straight into the "offline" table through DataBaseHelper. Each test seeds rows with stored and
 * opens the screen with openDownloads, which keeps the MyDownloadActivity in the downloads field.
 * The test then checks the list, the player panel, the offline banner or the empty state. The
 * After hook reads that same field to cancel the screen's task once the test ends.
 */
package com.lorrilix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorrilix.music.activities.MainActivity;
import com.lorrilix.music.activities.MyDownloadActivity;
import com.lorrilix.music.database.DataBaseHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

/** Downloads lists what the download service stored, pauses unfinished ones offline and plays finished ones. */
public class DownloadsTest extends AppTestBase {
    /**
     * Set by openDownloads, or directly after a recreate, and read by the After hook. It must hold
     * the screen that is actually running, or its task outlives the test.
     */
    private MyDownloadActivity downloads;

    @After
    public void stopConnectionCheck() {
        // Null when a test fails before the downloads screen becomes the top page.
        if (downloads != null) downloads.cancelTask();
    }

    @Test
    public void finishedDownloadPlaysItsFileInThePlayer() {
        // Status "3" is the one this test expects to be labelled "Downloaded" and to play. The
        // next test's status "1" does neither.
        stored("mv_101", "Sunset Drive", "3");
        MainActivity main = openDownloads();
        ListView list = downloads.getView().findViewById(R.id.listView);
        assertEquals(1, list.getCount());
        assertTrue(shows(main, "Sunset Drive"));
        assertTrue(shows(main, "Downloaded"));
        clickRow(list, 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.player_panel).getVisibility());
        assertEquals("Sunset Drive", ((TextView) main.findViewById(R.id.tv_player_title)).getText().toString());
        // The expected path is built as filesDir + "/Downloads/" + code + ".mp4", so code mv_101
        // gives <filesDir>/Downloads/mv_101.mp4.
        String file = new File(main.getFilesDir(), "/Downloads/mv_101.mp4").getAbsolutePath();
        assertEquals(file, shadowOf((VideoView) main.findViewById(R.id.video_view)).getVideoPath());
    }

    @Test
    public void unfinishedDownloadDoesNotPlay() {
        // Status "1" together with the percent "40" that stored always writes is what yields the
        // label "Downloading 40%".
        stored("mv_102", "Half Way", "1");
        MainActivity main = openDownloads();
        assertTrue(shows(main, "Downloading 40%"));
        clickRow(downloads.getView().findViewById(R.id.listView), 0);
        // The panel staying GONE proves the tap on an unfinished row started nothing.
        assertEquals(View.GONE, main.findViewById(R.id.player_panel).getVisibility());
    }

    @Test
    public void offlineMarksUnfinishedDownloadsAndShowsTheBanner() {
        stored("mv_102", "Half Way", "1");
        stored("mv_101", "Sunset Drive", "3");
        // The Robolectric shadow marks the active network as disconnected before the screen opens,
        // so the screen's first check already sees no connection.
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        MainActivity main = openDownloads();
        View banner = downloads.getView().findViewById(R.id.rel_no_internet);
        ListView list = downloads.getView().findViewById(R.id.listView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // a bar above the list, whose rows stay in view
        int[] bannerAt = new int[2], listAt = new int[2];
        banner.getLocationInWindow(bannerAt);
        list.getLocationInWindow(listAt);
        // The list must begin at or below the banner's bottom edge and still lay out both rows, so
        // the banner pushes the list down rather than covering it.
        assertTrue(listAt[1] >= bannerAt[1] + banner.getHeight() && list.getChildCount() == 2);
        // Read back from the table: the unfinished row's status "1" has been rewritten to "6",
        // while the finished row keeps "3". The order follows the insertion order used above.
        List<String> states = new DataBaseHelper(context()).getOfflineData().stream().map(d -> d.download_status).collect(Collectors.toList());
        assertEquals(List.of("6", "3"), states);
        // the screen checks the connection once a second
        waitFor(() -> main.findViewById(R.id.iv_search).getVisibility() == View.GONE);
    }

    @Test
    public void aDownloadsScreenTheSystemRecreatesStopsItsCheckOnceLeft() {
        // A controller rather than a started activity, so the activity can be recreated as the
        // system does.
        ActivityController<MainActivity> controller = mainController();
        controller.get().findViewById(R.id.nav_downloads).performClick();
        waitFor(() -> top(controller.get()) instanceof MyDownloadActivity);
        // recreate hands back a new MainActivity, and the downloads screen is expected to come
        // back inside it.
        MainActivity main = controller.recreate().get();
        waitFor(() -> top(main) instanceof MyDownloadActivity);
        // Keeping the restored screen lets the After hook cancel its task too.
        downloads = (MyDownloadActivity) top(main);
        main.findViewById(R.id.nav_live_tv).performClick();
        waitFor(() -> shows(main, "News 24"));
        // Waits 1.5 s, longer than one of the once-a-second checks, so a check still running after
        // the screen was left would have had time to act.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        // the Live TV screen keeps its bottom tabs: no check of the left screen hides them
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_tab_bar).getVisibility());
    }

    @Test
    public void noDownloadsShowsTheEmptyState() {
        openDownloads();
        assertEquals(View.VISIBLE, downloads.getView().findViewById(R.id.empty_state).getVisibility());
        // The text list of the view must contain the no_offline string, not just an empty
        // placeholder.
        assertTrue(texts(downloads.getView()).contains(context().getString(R.string.no_offline)));
    }

    /** A row of the offline table, written as the download service does. */
    private static void stored(String code, String title, String status) {
        // Every row gets the same percent "40" and size "120 MB". Only code, title and status vary
        // between calls.
        ContentValues row = new ContentValues();
        row.put("code", code);
        row.put("title", title);
        row.put("download_status", status);
        row.put("percent", "40");
        row.put("size", "120 MB");
        // The row is never empty, so the null nullColumnHack of SQLiteDatabase.insert plays no
        // part.
        new DataBaseHelper(context()).getWritableDatabase().insert("offline", null, row);
    }

    /** The drawer's Downloads. */
    private MainActivity openDownloads() {
        // Each call starts a fresh main activity, so tests do not share screen state.
        MainActivity main = startMain();
        main.findViewById(R.id.nav_downloads).performClick();
        // The Downloads page is expected to become the top page of the main activity, not a
        // separate activity.
        waitFor(() -> top(main) instanceof MyDownloadActivity);
        downloads = (MyDownloadActivity) top(main);
        return main;
    }
}
