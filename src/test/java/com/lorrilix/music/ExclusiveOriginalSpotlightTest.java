/*
 * Tests the Exclusive, Original and Spotlight sections opened from the drawer. Each test reads a
 * named tab's page with tab and checks its list titles with rows. One test builds
 * ExclusiveContainerAdapter directly from JSON tab models and checks which fragment class each tab
 * type maps to. The same test checks the arguments each page receives. Other tests check which
 * saved filter the exclusive pages use and how screen views are counted after a filter reload.
 */
package com.lorrilix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorrilix.music.activities.MainActivity;
import com.lorrilix.music.adapters.ExclusiveContainerAdapter;
import com.lorrilix.music.fragments.LiveTvCatchupFragment;
import com.lorrilix.music.fragments.MobisodeFragment;
import com.lorrilix.music.fragments.MoviesFragment;
import com.lorrilix.music.fragments.SpotlightContentFragment;
import com.lorrilix.music.fragments.TvShowsFragment;
import com.lorrilix.music.fragments.VODFragment;
import com.lorrilix.music.models.MenuTabModel;
import com.lorrilix.music.utils.AppSharedPrefrence;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Exclusive, original and spotlight: their tabs, the page kind of each tab and their lists. */
public class ExclusiveOriginalSpotlightTest extends AppTestBase {

    /**
     * Opens the drawer through its menu icon before tapping the entry, so the entry's click runs
     * with the drawer shown.
     */
    private static MainActivity openFromDrawer(int entry) {
        MainActivity main = startMain();
        main.findViewById(R.id.iv_drawer_menu).performClick();
        main.findViewById(entry).performClick();
        return main;
    }

    /**
     * Every page kind checked here keeps its list under R.id.listView.
     */
    private static List<String> rows(Fragment page) {
        return titles(page.getView().findViewById(R.id.listView));
    }

    @Test
    public void exclusiveListsItsLiveChannelMoviesAndVideos() {
        MainActivity main = openFromDrawer(R.id.nav_exclusive);
        Fragment live = tab(main, "Live TV");
        assertTrue(live instanceof LiveTvCatchupFragment);
        // The exclusive Live TV tab lists the programme on air for channel code BHAKTI, not a
        // channel name.
        assertEquals(Collections.singletonList(SERVER.onAirTitle("BHAKTI")), rows(live));
        Fragment movies = tab(main, "Movies");
        assertTrue(movies instanceof MoviesFragment);
        assertEquals(Collections.singletonList("The Last Monsoon"), rows(movies));
        Fragment videos = tab(main, "Videos");
        assertTrue(videos instanceof VODFragment);
        assertEquals(Collections.singletonList("Backstage Pass"), rows(videos));
    }

    @Test
    public void exclusivePagesUseTheExclusiveFilterNotTheSections() {
        // With exclusivegenre set to gen_drama and moviegenre to gen_comedy, Live TV shows its
        // empty state while Movies still lists The Last Monsoon. That shows the movie section's
        // genre is ignored on exclusive pages.
        AppSharedPrefrence.putString(context(), "exclusivegenre", "gen_drama");
        AppSharedPrefrence.putString(context(), "moviegenre", "gen_comedy");
        MainActivity main = openFromDrawer(R.id.nav_exclusive);
        Fragment live = tab(main, "Live TV");
        assertEquals(View.VISIBLE, live.getView().findViewById(R.id.empty_state).getVisibility());
        assertEquals(Collections.singletonList("The Last Monsoon"), rows(tab(main, "Movies")));
    }

    @Test
    public void exclusiveAdapterGivesEachOfTheSixTabKindsItsPage() throws Exception {
        // Seven tabs, one of each known type plus "radio", a type the adapter has no page for.
        List<MenuTabModel> tabs = new ObjectMapper().readValue("["
                + "{\"menu_id\":\"L\",\"menu_name\":\"Live\",\"type\":\"Live TV\"},{\"menu_id\":\"M\",\"menu_name\":\"Movies\",\"type\":\"movie\"},"
                + "{\"menu_id\":\"T\",\"menu_name\":\"Shows\",\"type\":\"TV Shows\"},{\"menu_id\":\"V\",\"menu_name\":\"Videos\",\"type\":\"vod\"},"
                + "{\"menu_id\":\"B\",\"menu_name\":\"Clips\",\"type\":\"mobisodes\"},{\"menu_id\":\"S\",\"menu_name\":\"Spot\",\"type\":\"spotlight\"},"
                + "{\"menu_id\":\"X\",\"menu_name\":\"Other\",\"type\":\"radio\"}]", new TypeReference<List<MenuTabModel>>() { });
        ExclusiveContainerAdapter adapter = new ExclusiveContainerAdapter(startMain().getSupportFragmentManager(), tabs);
        // Expected page class for positions 0 to 5, in the same order as the JSON tabs.
        List<Class<?>> kinds = Arrays.asList(LiveTvCatchupFragment.class, MoviesFragment.class, TvShowsFragment.class,
                VODFragment.class, MobisodeFragment.class, SpotlightContentFragment.class);
        for (int i = 0; i < kinds.size(); i++) {
            Fragment page = adapter.getItem(i);
            assertEquals(kinds.get(i), page.getClass());
            // Each known page is told it was opened from "exclusive".
            assertEquals("exclusive", page.getArguments().getString("from"));
            // every page but VOD filters by its menu id
            assertEquals(i == 3 ? null : tabs.get(i).menu_id, page.getArguments().getString("header_tab_filter"));
        }
        // Position 6 is the "radio" tab.
        assertEquals(Fragment.class, adapter.getItem(6).getClass()); // an empty page for a kind it does not know
    }

    @Test
    public void aTabChangeAfterAFilterReloadIsTrackedOnce() {
        MainActivity main = openFromDrawer(R.id.nav_exclusive);
        tab(main, "Live TV");
        // applyFilter reloads the section after the first tab has already been shown.
        applyFilter(main);
        // Counted after the reload, so views logged by the reload itself are left out.
        long views = screenViews("ExclusiveFragment");
        tab(main, "Movies");
        // One tab change must add exactly one ExclusiveFragment view, not one per reload.
        assertEquals(views + 1, screenViews("ExclusiveFragment"));
    }

    @Test
    public void originalListsShowsMoviesMobisodesAndSpotlight() {
        MainActivity main = openFromDrawer(R.id.nav_original);
        Fragment shows = tab(main, "TV Shows");
        assertTrue(shows instanceof TvShowsFragment);
        assertEquals(Collections.singletonList("Studio Sessions"), rows(shows));
        assertEquals(Collections.singletonList("Kadal Song"), rows(tab(main, "Movies")));
        Fragment mobisodes = tab(main, "Mobisodes");
        assertTrue(mobisodes instanceof MobisodeFragment);
        assertEquals(Collections.singletonList("Street Food Stories"), rows(mobisodes));
        Fragment spotlight = tab(main, "Spotlight");
        assertTrue(spotlight instanceof SpotlightContentFragment);
        assertEquals(Collections.singletonList("Director's Cut"), rows(spotlight));
    }

    @Test
    public void spotlightTabsListTheirItemsAndPlayOne() {
        MainActivity main = openFromDrawer(R.id.nav_spotlight);
        assertEquals(Collections.singletonList("Cup Final Recap"), rows(tab(main, "Trending")));
        Fragment featured = tab(main, "Featured");
        // Featured keeps the server's order, with Festival Special first.
        assertEquals(Arrays.asList("Festival Special", "Director's Cut"), rows(featured));
        // Tapping the first Featured row must open the player with that item's title.
        clickRow(featured.getView().findViewById(R.id.listView), 0);
        waitFor(() -> main.findViewById(R.id.player_panel).getVisibility() == View.VISIBLE);
        assertEquals("Festival Special", ((TextView) main.findViewById(R.id.tv_player_title)).getText().toString());
    }
}
