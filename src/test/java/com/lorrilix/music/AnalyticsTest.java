/*
 * Drives MainActivity against the test API server and checks the screen_view events recorded by
 * Firebase Analytics. Each test compares the application's screensStrings list with the
 * screen_name of the matching events, which are expected to be the stack joined with " > ". views
 * reads only events logged after skipEarlierEvents ran, so events logged before the test don't
 * count.
 */
package com.lorrilix.music;

import static com.lorrilix.music.LiveTvTest.has;
import static com.lorrilix.music.LiveTvTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorrilix.music.activities.MainActivity;
import com.lorrilix.music.application.NexgTvApplication;
import com.lorrilix.music.fragments.CategoriesWiseChannelsFragment;
import com.lorrilix.music.fragments.MoviesContainerFragment;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Screen views go to Firebase Analytics with the application's screen-name stack. */
public class AnalyticsTest extends AppTestBase {
    /**
     * Index in the logged-event list at which this test's own events begin.
     */
    private int seen;

    @Before
    public void skipEarlierEvents() {
        seen = FirebaseAnalytics.getInstance(context()).getLoggedEvents().size();
    }

    /** screen_name of each screen view of that screen class logged by this test, oldest first. */
    private List<String> views(String screenClass) {
        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(context()).getLoggedEvents();
        return events.subList(seen, events.size()).stream()
                .filter(e -> e.first.equals(FirebaseAnalytics.Event.SCREEN_VIEW)
                        && screenClass.equals(e.second.getString(FirebaseAnalytics.Param.SCREEN_CLASS)))
                .map(e -> e.second.getString(FirebaseAnalytics.Param.SCREEN_NAME)).collect(Collectors.toList());
    }

    /**
     * Throws IndexOutOfBoundsException when no matching view was logged, which fails the test.
     */
    private static String last(List<String> names) {
        return names.get(names.size() - 1);
    }

    @Test
    public void liveTvTabsAndSectionsAreTrackedWithTheScreenStack() {
        MainActivity main = startMain();
        waitFor(() -> shows(main, "News 24"));
        // Opening the app lands on Live TV's All tab, so the stack holds the section and then the
        // tab.
        assertEquals(Arrays.asList("Live TV", "All"), NexgTvApplication.getInstance().screensStrings);
        assertEquals("Live TV > All", last(views("LiveTvContainerFragment")));
        assertTrue(views("LiveTvCatchupFragment").size() > 0);

        // Switching tabs replaces the stack's last entry rather than appending one, so the stack
        // stays two long.
        clickText(main.findViewById(R.id.tabs), "News");
        assertEquals(Arrays.asList("Live TV", "News"), NexgTvApplication.getInstance().screensStrings);
        assertEquals("Live TV > News", last(views("LiveTvContainerFragment")));

        main.findViewById(R.id.nav_movies).performClick();
        // Waits for the logged event as well as the fragment, so the assertions below see a view
        // that the Movies section logged.
        waitFor(() -> top(main) instanceof MoviesContainerFragment && views("MoviesContainerFragment").size() > 0);
        assertEquals("Movies", NexgTvApplication.getInstance().screensStrings.get(0));
        // Only the stack's first entry and the name's prefix are checked; whatever follows
        // "Movies" is left open.
        assertTrue(last(views("MoviesContainerFragment")).startsWith("Movies"));
    }

    @Test
    public void categoryPageAddsItsNameToTheStack() {
        MainActivity main = startMain();
        waitFor(() -> shows(main, "News 24"));
        clickText(main.findViewById(R.id.tabs), "Browse Category");
        // Page 5 is the Browse Category page; exactly one CategoryFragment view is expected for
        // opening it.
        waitFor(() -> has(page(main, 5).getView(), "Entertainment"));
        assertEquals(1, views("CategoryFragment").size());
        clickText(page(main, 5).getView(), "Entertainment");
        waitFor(() -> top(main) instanceof CategoriesWiseChannelsFragment);
        List<String> stack = NexgTvApplication.getInstance().screensStrings;
        assertEquals("Entertainment", stack.get(stack.size() - 1));
        // The single view logged for the category screen carries the whole stack joined with " >
        // ", ending in the category name.
        assertEquals(Arrays.asList(String.join(" > ", stack)), views("CategoriesWiseChannelsFragment"));
        assertTrue(last(views("CategoriesWiseChannelsFragment")).startsWith("Live TV > Browse Category > "));
    }
}
