/*
 * Covers the Movies and VOD sections reached from the bottom tab bar: their category grids and
 * drill-down, content tabs, the genre and language preferences that narrow lists, and failures
 * from an expired session or an unreachable server. Each test opens a section with its bottom tab,
 * picks pages by their tab label through tab(...), and reads lists back as row titles. Filters are
 * applied by writing the same preference FilterActivity saves and then delivering a RESULT_OK for
 * the request the filter icon started.
 */
package com.lorrilix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorrilix.music.activities.MainActivity;
import com.lorrilix.music.activities.SplashActivity;
import com.lorrilix.music.fragments.MovieCategoryFragment;
import com.lorrilix.music.fragments.MoviesFragment;
import com.lorrilix.music.fragments.VODCategoryFragment;
import com.lorrilix.music.fragments.VODContainerFragment;
import com.lorrilix.music.fragments.VODFragment;
import com.lorrilix.music.utils.AppSharedPrefrence;

import org.junit.Test;

import java.util.Arrays;

/** Movies and VOD: their tabs, category pages, lists, per-module filter prefs and error paths. */
public class MoviesVodTest extends AppTestBase {

    @Test
    public void moviesTabBrowsesACategoryAndPlaysAMovie() {
        MainActivity main = startMain();
        main.findViewById(R.id.bottom_movies).performClick();
        // Category pages are grids of categories and have no filter, while content pages show it.
        Fragment categories = tab(main, "Browse Category");
        assertTrue(categories instanceof MovieCategoryFragment);
        // the category page has no filter
        assertEquals(View.GONE, main.findViewById(R.id.iv_filter).getVisibility());
        GridView grid = categories.getView().findViewById(R.id.gridview);
        // The two movie categories, in the server's order.
        assertEquals(Arrays.asList("Hindi Cinema", "World Cinema"), titles(grid));

        clickRow(grid, 0);
        // A category click pushes a MoviesFragment for that category and sets the toolbar title to
        // its name.
        waitFor(() -> top(main) instanceof MoviesFragment && loaded(top(main)));
        assertEquals("Hindi Cinema", ((TextView) main.findViewById(R.id.tv_toolbar_title)).getText().toString());
        GridView movies = top(main).getView().findViewById(R.id.listView);
        assertEquals(Arrays.asList("Silent River", "The Last Monsoon"), titles(movies));
        clickRow(movies, 0);
        // A movie row plays in the player panel of MainActivity, which becomes visible with the
        // movie's title.
        waitFor(() -> main.findViewById(R.id.player_panel).getVisibility() == View.VISIBLE);
        assertEquals("Silent River", ((TextView) main.findViewById(R.id.tv_player_title)).getText().toString());
    }

    @Test
    public void aContentTabShowsTheFilterAndTheCategoryTabHidesIt() {
        MainActivity main = startMain();
        main.findViewById(R.id.bottom_movies).performClick();
        Fragment popular = tab(main, "Popular");
        assertTrue(popular instanceof MoviesFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_filter).getVisibility());
        // "Popular" lists only its two movies, in this order.
        assertEquals(Arrays.asList("Silent River", "Midnight Express Run"), titles(popular.getView().findViewById(R.id.listView)));
        tab(main, "Browse Category");
        assertEquals(View.GONE, main.findViewById(R.id.iv_filter).getVisibility());
    }

    @Test
    public void anAppliedMovieGenreReloadsTheListWithOnlyItsMoviesAndMarksTheFilter() {
        MainActivity main = startMain();
        main.findViewById(R.id.bottom_movies).performClick();
        Fragment all = tab(main, "All Movies");
        // Five movies with no genre filter; after the filter only one is left.
        assertEquals(5, titles(all.getView().findViewById(R.id.listView)).size());
        assertEquals(View.GONE, main.findViewById(R.id.view_filter_applied).getVisibility());
        // what FilterActivity saves for one ticked genre, then its result
        AppSharedPrefrence.putString(context(), "moviegenre", "gen_comedy");
        main.findViewById(R.id.iv_filter).performClick();
        // Hands back RESULT_OK for the intent the filter icon started, with no data; the section
        // reads the genre from the preference instead.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // The reload builds a new view for the page, so a view other than this one marks that the
        // reload has happened.
        View before = all.getView();
        waitFor(() -> all.getView() != null && all.getView() != before && loaded(all));
        // the reloaded pager opens on Browse Category, which has no filter
        assertEquals(Arrays.asList("Laugh Out Loud"), titles(tab(main, "All Movies").getView().findViewById(R.id.listView)));
        // The small marker on the filter icon shows that a filter is now in effect.
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_filter_applied).getVisibility());
    }

    @Test
    public void aVodTabChangeAfterAFilterReloadIsTrackedOnce() {
        MainActivity main = startMain();
        main.findViewById(R.id.bottom_vod).performClick();
        tab(main, "Clips");
        applyFilter(main);
        // Screen views of the VOD container counted after the reload, so the next tab change alone
        // must add exactly one.
        long views = screenViews("VODContainerFragment");
        tab(main, "Mobisodes");
        assertEquals(views + 1, screenViews("VODContainerFragment"));
    }

    @Test
    public void aGenreWithoutMoviesShowsTheEmptyState() {
        // Saved before the app starts, so the first movies request already uses a genre with no
        // movies.
        AppSharedPrefrence.putString(context(), "moviegenre", "gen_devotional");
        MainActivity main = startMain();
        main.findViewById(R.id.bottom_movies).performClick();
        Fragment all = tab(main, "All Movies");
        assertEquals(View.VISIBLE, all.getView().findViewById(R.id.empty_state).getVisibility());
        // The empty state uses the app's generic "nothing" string for an empty movie list.
        assertEquals(context().getString(R.string.nothing),
                ((TextView) all.getView().findViewById(R.id.empty_text)).getText().toString());
    }

    @Test
    public void vodTabBrowsesSubCategoriesDownToTheirClips() {
        MainActivity main = startMain();
        main.findViewById(R.id.bottom_vod).performClick();
        Fragment categories = tab(main, "Browse Category");
        assertTrue(categories instanceof VODCategoryFragment);
        GridView grid = categories.getView().findViewById(R.id.gridview);
        assertEquals(Arrays.asList("Clips", "How To"), titles(grid));

        // A top category with sub-categories opens another VODCategoryFragment instead of a clip
        // list.
        clickRow(grid, 0);
        waitFor(() -> top(main) instanceof VODCategoryFragment && loaded(top(main)));
        GridView sub = top(main).getView().findViewById(R.id.gridview);
        assertEquals(Arrays.asList("Music Videos", "Comedy Clips"), titles(sub));
        // Picking the second sub-category, "Comedy Clips", opens a VODFragment listing only its
        // clip.
        clickRow(sub, 1);
        waitFor(() -> top(main) instanceof VODFragment && loaded(top(main)));
        assertEquals(Arrays.asList("Stand-up Shorts"), titles(top(main).getView().findViewById(R.id.listView)));
    }

    @Test
    public void vodMenuTabsListTheirClipsNarrowedByTheVodLanguage() {
        // The VOD language preference narrows the menu tabs as well: each lists only clips in that
        // language.
        AppSharedPrefrence.putString(context(), "vodlanguage", "lang_hi");
        MainActivity main = startMain();
        main.findViewById(R.id.bottom_vod).performClick();
        assertEquals(Arrays.asList("Stand-up Shorts"), titles(tab(main, "Clips").getView().findViewById(R.id.listView)));
        assertEquals(Arrays.asList("Hostel Diaries Ep 1", "Hostel Diaries Ep 2"),
                titles(tab(main, "Mobisodes").getView().findViewById(R.id.listView)));
    }

    @Test
    public void anExpiredSessionOnVodRestartsFromTheSplash() {
        MainActivity main = startMain();
        waitFor(() -> shows(main, "News 24"));
        // Changed only after Live TV has loaded, so the first request made with the unknown
        // session is the VOD one.
        AppSharedPrefrence.putString(context(), AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID, "gone");
        main.findViewById(R.id.bottom_vod).performClick();
        waitFor(main::isFinishing);
        assertEquals(SplashActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // The stored session id is cleared, as on the Live TV path.
        assertEquals(null, AppSharedPrefrence.getString(context(), AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
    }

    @Test
    public void anUnreachableServerShowsTheVodEmptyState() throws Exception {
        MainActivity main = startMain();
        waitFor(() -> shows(main, "News 24"));
        // Live TV has already loaded, so only the VOD requests meet the closed port.
        pointAppAtClosedPort();
        main.findViewById(R.id.bottom_vod).performClick();
        waitFor(() -> top(main) instanceof VODContainerFragment);
        View empty = top(main).getView().findViewById(R.id.empty_state);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // Matched with the lower-case, unpunctuated wording the VOD empty state uses.
        assertTrue(shows(main, "why dont you try looking for vod in other tabs?"));
    }
}
