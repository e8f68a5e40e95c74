/*
 * Drives the Live TV section of MainActivity end to end against the test API server. The tests
 * cover the pager's six pages, toolbar search and its survival across recreation, paged loading of
 * the first page's grid, and the session, network and empty-list failure paths. Pages are looked
 * up through the tag FragmentPagerAdapter gives them, so a page is reachable only after the pager
 * has created it. The paging test builds a larger catalogue in a temporary folder and starts its
 * own server on it, while every other test uses the shared one.
 */
package com.lorrilix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lorrilix.music.activities.MainActivity;
import com.lorrilix.music.activities.SplashActivity;
import com.lorrilix.music.fragments.CategoryFragment;
import com.lorrilix.music.fragments.ChannelFragment;
import com.lorrilix.music.fragments.LiveTvCatchupFragment;
import com.lorrilix.music.utils.AppSharedPrefrence;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import apiserver.ApiServer;

/** The Live TV tab: its pages, the paged list, search, browsing channels, and its error paths. */
public class LiveTvTest extends AppTestBase {
    /**
     * Holds the per-test copy of the server data for the paging test; JUnit deletes it after each
     * test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The page of the Live TV pager at `position` (FragmentPagerAdapter's tag). */
    static Fragment page(MainActivity main, int position) {
        // The tag is "android:switcher:" + pager id + ":" + position, so page(main, 4) finds the
        // fifth page; it returns null until the pager has instantiated that page.
        return top(main).getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    /**
     * Matches substrings in any text under the view, so "Music" would also match "Music Box";
     * texts(...).contains(...) is used where an exact text is needed.
     */
    static boolean has(View view, String text) {
        return texts(view).stream().anyMatch(t -> t.contains(text));
    }

    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_toolbar_title)).getText().toString();
    }

    @Test
    public void tabsAreListsChannelBrowserAndCategoryGrid() {
        MainActivity main = startMain();
        waitFor(() -> shows(main, "News 24"));
        ViewPager pager = main.findViewById(R.id.pager);
        // Six pages; "Catch Up" is page 1, "Browse Channel" page 4 and "Browse Category" page 5.
        assertEquals(6, pager.getAdapter().getCount());
        clickText(main.findViewById(R.id.tabs), "Catch Up");
        waitFor(() -> has(page(main, 1).getView(), "Music Box"));
        assertTrue(page(main, 1) instanceof LiveTvCatchupFragment);
        // The Catch Up page lists only channels with catch-up, so a channel without it must be
        // absent.
        assertFalse(has(page(main, 1).getView(), "Kids Planet"));   // no catch-up on it

        clickText(main.findViewById(R.id.tabs), "Browse Channel");
        assertEquals(4, pager.getCurrentItem());
        assertTrue(page(main, 4) instanceof ChannelFragment);
        // The channel browser hides the toolbar filter; the category page brings it back, as
        // checked at the end.
        assertEquals(View.GONE, main.findViewById(R.id.iv_filter).getVisibility());
        View channels = page(main, 4).getView();
        // "B" is a section header of the alphabetical list; waiting for it means the channels have
        // loaded before the scroller is touched.
        waitFor(() -> texts(channels).contains("B"));
        // drag the fast scroller's handle to the bottom: the list shows the last section, "T"
        View scroller = channels.findViewById(R.id.fast_scroller);
        long now = SystemClock.uptimeMillis();
        // A press at x = 1 and y = the scroller's full height lands on the bottom of its track,
        // which jumps the list to its last section.
        scroller.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, scroller.getHeight(), 0));
        waitFor(() -> texts(channels.findViewById(R.id.fast_scroller_section_title_indicator)).contains("T"));
        RecyclerView list = channels.findViewById(R.id.extra_recycler_view);
        // The last visible row is position 6, the seventh item, the end of the list.
        assertEquals(6, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());

        clickText(main.findViewById(R.id.tabs), "Browse Category");
        assertTrue(page(main, 5) instanceof CategoryFragment);
        waitFor(() -> texts(page(main, 5).getView()).contains("Entertainment"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_filter).getVisibility());
    }

    @Test
    public void searchFromTheToolbarListsMatchingChannelsAndAnEmptyOneDoesNothing() {
        MainActivity main = startMain();
        waitFor(() -> shows(main, "News 24"));
        EditText field = main.findViewById(R.id.et_search);
        main.findViewById(R.id.iv_search).performClick();
        assertEquals(View.VISIBLE, field.getVisibility());
        // A query of spaces only must be rejected: no result page is pushed and the field stays
        // open.
        field.setText("   ");
        main.findViewById(R.id.iv_search).performClick();
        waitFor(() -> true);
        // A pushed result page would add a back-stack entry, so zero entries means the blank
        // search opened nothing.
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(View.VISIBLE, field.getVisibility());

        field.setText("music");
        main.findViewById(R.id.iv_search).performClick();
        // Results open as a LiveTvCatchupFragment on top of the Live TV pages, with the query as
        // the toolbar title and the search field closed.
        waitFor(() -> top(main) instanceof LiveTvCatchupFragment && shows(main, "Music Box"));
        assertEquals("music", title(main));
        assertEquals(View.GONE, field.getVisibility());
        assertFalse(shows(main, "News 24"));
        // Back pops the result page and restores the "Live TV" title and the full list.
        main.onBackPressed();
        waitFor(() -> shows(main, "News 24"));
        assertEquals("Live TV", title(main));
    }

    @Test
    public void aSearchTheSystemRecreatesListsItsResultsAgain() {
        ActivityController<MainActivity> controller = mainController();
        waitFor(() -> shows(controller.get(), "News 24"));
        controller.get().findViewById(R.id.iv_search).performClick();
        ((EditText) controller.get().findViewById(R.id.et_search)).setText("music");
        controller.get().findViewById(R.id.iv_search).performClick();
        waitFor(() -> top(controller.get()) instanceof LiveTvCatchupFragment && shows(controller.get(), "Music Box"));
        // recreate() destroys and rebuilds the activity as a configuration change would; the
        // result page must come back on top with the same filtered list, not the full one.
        MainActivity main = controller.recreate().get();
        waitFor(() -> top(main) instanceof LiveTvCatchupFragment && has(top(main).getView(), "Music Box"));
        assertFalse(has(top(main).getView(), "News 24"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilTheLast() throws Exception {
        // a catalogue of 15 channels: count 15 with 10 a page makes 2 pages
        Path data = folder.newFolder("data").toPath();
        // The stock data directory, overridable by the apiserver.data property.
        Path stock = Paths.get(System.getProperty("apiserver.data", "stubs/server/data"));
        // The other data files are copied unchanged so the second server serves the same accounts
        // and content.
        for (String f : new String[]{"catalogue.json", "accounts.json", "content.json"})
            Files.copy(stock.resolve(f), data.resolve(f));
        ObjectMapper mapper = new ObjectMapper();
        ArrayNode channels = (ArrayNode) mapper.readTree(stock.resolve("channels.json").toFile());
        // Eight copies of the first channel with unique _id, code, name and EPG id are added; with
        // the stock channels this gives the 15 the paging needs: 10 on page 1 and 5 on page 2.
        for (int i = 1; i <= 8; i++) {
            ObjectNode extra = channels.get(0).deepCopy();
            extra.put("_id", "e00000000000000000000" + i).put("code", "EXTRA" + i).put("channel_name", "Extra " + i).put("epg_id", "lv_extra" + i);
            channels.add(extra);
        }
        mapper.writeValue(new File(data.toFile(), "channels.json"), channels);
        // Read when the server starts, so it must be set before start.
        System.setProperty("apiserver.data", data.toString());
        ApiServer big = ApiServer.start(0);
        try {
            // Points the app's requests at this server instead of the shared one.
            System.setProperty("api.base.url", big.baseUrl());
            MainActivity main = startMain();
            // The first page holds 10 rows; page 0 may not exist yet, hence the null check.
            waitFor(() -> page(main, 0) != null && ((GridView) page(main, 0).getView().findViewById(R.id.listView)).getCount() == 10);
            GridView list = page(main, 0).getView().findViewById(R.id.listView);
            scrollToEnd(list);
            // The scroll to the end fetches page 2, adding 5 rows: 10 + 5 = 15.
            waitFor(() -> list.getCount() == 15);
            // A second scroll past the last page must not add rows, so the count stays 15 and
            // "Extra 8", the last added channel, is present.
            scrollToEnd(list);
            waitFor(() -> true);
            assertEquals(15, list.getCount());
            assertTrue(has(list, "Extra 8"));
        } finally {
            // Cleared and stopped in finally so a failure here does not leave later tests on this
            // catalogue.
            System.clearProperty("apiserver.data");
            big.stop();
        }
    }

    /** A fling that comes to rest on the last row. */
    private static void scrollToEnd(GridView list) {
        // Jumps to the last row, then waits until layout actually shows it, since the list's
        // scroll listener checks the visible range.
        list.setSelection(list.getCount() - 1);
        waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        // reportScrollStateChange is not public, so reflection calls it; a fling followed by idle
        // is the state sequence the list's scroll listener sees when a real fling settles.
        ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "reportScrollStateChange",
                ClassParameter.from(int.class, AbsListView.OnScrollListener.SCROLL_STATE_FLING));
        ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "reportScrollStateChange",
                ClassParameter.from(int.class, AbsListView.OnScrollListener.SCROLL_STATE_IDLE));
    }

    @Test
    public void unknownSessionRestartsFromTheSplash() {
        // A session id the server does not know makes the first authenticated request fail.
        AppSharedPrefrence.putString(context(), AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID, "no-such-session");
        MainActivity main = startMain();
        waitFor(main::isFinishing);
        assertEquals(SplashActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // The stored session is removed as well, so the splash starts from a signed-out state.
        assertNull(AppSharedPrefrence.getString(context(), AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
    }

    @Test
    public void failedTabsReplyShowsTheEmptyState() throws Exception {
        // With no server answering, the request for the tabs fails.
        pointAppAtClosedPort();
        MainActivity main = startMain();
        waitFor(() -> main.findViewById(R.id.empty_state).getVisibility() == View.VISIBLE);
        assertTrue(shows(main, "Nothing to show here"));
        // INVISIBLE rather than GONE: the guide link and the tab strip keep their space but are
        // not shown.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_view_guide).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tabs).getVisibility());
    }

    @Test
    public void emptyListReplyShowsTheEmptyStateOfThePage() {
        // The saved genre narrows the list request; since no channel carries it, page 0 gets an
        // empty list and shows its own empty text.
        AppSharedPrefrence.putString(context(), "livetvgenre", "gen_comedy");     // comedy: no channel has it
        MainActivity main = startMain();
        waitFor(() -> page(main, 0) != null && has(page(main, 0).getView(), "Why don't you try looking for live TV in other tabs?"));
        assertEquals(0, ((GridView) page(main, 0).getView().findViewById(R.id.listView)).getCount());
    }
}
