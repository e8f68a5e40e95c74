/*
 * Exercises the TV Shows tab: its All Shows grid, a show's episode screen with Episode, Season and
 * Date search pages, the Browse Channel page, and the same screens after the activity is
 * recreated. openShow opens a show's TvShowsEpisodeContainerFragment, search types into one search
 * page and taps its button, and found waits until the result list is shown and then returns its
 * row titles. card walks a view tree depth-first for the channel card with a given name.
 */
package com.lorrilix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorrilix.music.activities.MainActivity;
import com.lorrilix.music.fragments.ChannelFragment;
import com.lorrilix.music.fragments.TvShowsEpisodeContainerFragment;
import com.lorrilix.music.fragments.TvShowsFragment;
import com.lorrilix.music.models.ChannelModel;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** TV shows, a show's episode search by episode, season or date, and a channel's shows. */
public class TvShowsTest extends AppTestBase {

    /** Opens the TV Shows tab's "All Shows" page and taps `show`; returns its episode screen. */
    private static TvShowsEpisodeContainerFragment openShow(MainActivity main, String show) {
        main.findViewById(R.id.bottom_tv_shows).performClick();
        Fragment all = tab(main, "All Shows");
        GridView list = all.getView().findViewById(R.id.listView);
        // Taps the row at the show's position in the grid's title list.
        clickRow(list, titles(list).indexOf(show));
        waitFor(() -> top(main) instanceof TvShowsEpisodeContainerFragment);
        return (TvShowsEpisodeContainerFragment) top(main);
    }

    /** Types `value` on the episode screen's search page `kind` and taps its button. */
    private static void search(MainActivity main, String kind, String value) {
        View page = tab(main, kind).getView();
        ((EditText) page.findViewById(R.id.et_search)).setText(value);
        page.findViewById(R.id.btn_search).performClick();
    }

    /** The episode rows found, once the reply swapped the pages for the result list. */
    private static List<String> found(TvShowsEpisodeContainerFragment show) {
        ListView list = show.getView().findViewById(R.id.listView);
        // Waits for both visibility and an adapter, because the list is hidden while the search
        // pages show.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
        return titles(list);
    }

    @Test
    public void allShowsOpensAShowWhoseEpisodeNumberMatchesInEverySeason() {
        MainActivity main = startMain();
        main.findViewById(R.id.bottom_tv_shows).performClick();
        // All Shows lists exactly these four shows, in this order.
        assertEquals(Arrays.asList("City Lights", "Little Explorers", "Match Point Talk", "Studio Sessions"),
                titles(tab(main, "All Shows").getView().findViewById(R.id.listView)));
        TvShowsEpisodeContainerFragment show = openShow(main, "City Lights");
        assertEquals("City Lights", ((TextView) main.findViewById(R.id.tv_toolbar_title)).getText().toString());
        // Episode number 1 matches one episode in each of the show's two seasons.
        search(main, "Episode", "1");
        assertEquals(Arrays.asList("Episode 1: Arrival", "Episode 1: Return"), found(show));
    }

    @Test
    public void seasonSearchListsTheSeasonAndADatePicksItsDaysEpisode() {
        MainActivity main = startMain();
        TvShowsEpisodeContainerFragment show = openShow(main, "City Lights");
        search(main, "Season", "2");
        assertEquals(Arrays.asList("Episode 1: Return", "Episode 2: Crossroads"), found(show));
        ListView list = show.getView().findViewById(R.id.listView);
        // Builds row 1 directly from the adapter to read its time text.
        String time = ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.program_time)).getText().toString();
        assertTrue(time.endsWith("  43m")); // its air time, then its duration from hours 0 and min 43
        // The first ten characters are the air date as year-month-day, which the split below
        // relies on.
        String aired = time.substring(0, 10);

        // Back hides the result list and shows the search pages again.
        main.onBackPressed();
        assertEquals(View.GONE, list.getVisibility());
        // The Date page's button opens a date picker instead of searching.
        tab(main, "Date").getView().findViewById(R.id.btn_search).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] ymd = aired.split("-");
        // Picker months count from 0, so the parsed month is lowered by one.
        picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Collections.singletonList("Episode 2: Crossroads"), found(show));
    }

    @Test
    public void anEmptyEpisodeNumberSendsNoSearch() {
        MainActivity main = startMain();
        TvShowsEpisodeContainerFragment show = openShow(main, "Little Explorers");
        // Spaces only count as empty: no progress bar, a toast, and no search.
        search(main, "Episode", "  ");
        assertEquals(View.GONE, show.getView().findViewById(R.id.pbar).getVisibility());
        assertEquals(context().getString(R.string.episode_enter_no), ShadowToast.getTextOfLatestToast());
        // Lets waitFor run once before checking that no result list appeared.
        waitFor(() -> true);
        assertEquals(View.GONE, show.getView().findViewById(R.id.listView).getVisibility());
    }

    @Test
    public void browseChannelTapOnAChannelListsItsShows() {
        MainActivity main = startMain();
        main.findViewById(R.id.bottom_tv_shows).performClick();
        Fragment channels = tab(main, "Browse Channel");
        assertTrue(channels instanceof ChannelFragment);
        // The filter icon is hidden on the Browse Channel page.
        assertEquals(View.GONE, main.findViewById(R.id.iv_filter).getVisibility());
        View[] card = new View[1];
        // One-element array so the lambda can keep the card it found.
        waitFor(() -> (card[0] = card(channels.getView(), "Kids Planet")) != null);
        card[0].performClick();
        // Tapping the card opens TvShowsFragment for that channel, titled with its name and
        // listing its one show.
        waitFor(() -> top(main) instanceof TvShowsFragment && loaded(top(main)));
        assertEquals("Kids Planet", ((TextView) main.findViewById(R.id.tv_toolbar_title)).getText().toString());
        assertEquals(Collections.singletonList("Little Explorers"), titles(top(main).getView().findViewById(R.id.listView)));
    }

    @Test
    public void screensTheSystemRecreatesKeepTheirChannelsAndShow() {
        ActivityController<MainActivity> controller = mainController();
        controller.get().findViewById(R.id.bottom_tv_shows).performClick();
        Fragment channels = tab(controller.get(), "Browse Channel");
        waitFor(() -> card(channels.getView(), "Kids Planet") != null);
        // After the recreate, the page is looked up again, and its cards must reload.
        MainActivity main = controller.recreate().get();
        Fragment again = tab(main, "Browse Channel");
        waitFor(() -> card(again.getView(), "Kids Planet") != null);
        assertNull(card(again.getView(), "Bhakti Live")); // a channel without shows, in the first section of all

        openShow(main, "City Lights");
        // Recreating with the episode screen on top keeps that screen on top, and it can still be
        // searched.
        MainActivity recreated = controller.recreate().get();
        waitFor(() -> top(recreated) instanceof TvShowsEpisodeContainerFragment);
        search(recreated, "Episode", "1");
        assertEquals(Arrays.asList("Episode 1: Arrival", "Episode 1: Return"), found((TvShowsEpisodeContainerFragment) top(recreated)));
    }

    /** The channel card (its tag the channel) shown for `name`. */
    private static View card(View view, String name) {
        // A match needs all three: a ChannelModel tag, the id R.id.card, and that model's
        // channel_name equal to name.
        if (view.getTag() instanceof ChannelModel && view.getId() == R.id.card && name.equals(((ChannelModel) view.getTag()).channel_name))
            return view;
        // Otherwise it searches the children in order and returns the first hit, or null when no
        // descendant matches.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = card(((ViewGroup) view).getChildAt(i), name);
                if (hit != null) return hit;
            }
        return null;
    }
}
