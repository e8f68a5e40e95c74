/*
 * Tests the filter screen, whose genre and language pages hold checkbox lists. The filter is
 * opened either from the main activity's filter icon, as an activity for a result, or directly
 * with openFilter for one module. Ticked ids are saved to preferences under the module name plus
 * "genre" or "language", for example "moviegenre". The first test follows the result back to the
 * main activity and checks that Live TV's All page reloads with the chosen genre.
 */
package com.lorrilix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.music.activities.FilterActivity;
import com.lorrilix.music.activities.MainActivity;
import com.lorrilix.music.fragments.GenerFragment;
import com.lorrilix.music.fragments.LanguageFragment;
import com.lorrilix.music.utils.AppSharedPrefrence;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The filter icon's genre and language lists, saved per module, and the section reloaded with them. */
public class FilterTest extends AppTestBase {

    /** The loaded checkbox list of the filter screen's genre or language page. */
    private static RecyclerView list(FilterActivity filter, Class<? extends Fragment> page) {
        // Takes the first fragment of the given page class among the filter screen's fragments.
        for (Fragment f : filter.getSupportFragmentManager().getFragments())
            if (page.isInstance(f)) {
                RecyclerView list = f.getView().findViewById(R.id.recycler_view);
                // Returns only once the adapter has rows, so callers can tick or read them right
                // away.
                waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
                return list;
            }
        throw new AssertionError("no page " + page);
    }

    private static FilterActivity openFilter(String module) {
        // module and assetType carry the same value, and isFromHome is false.
        Intent intent = new Intent(context(), FilterActivity.class).putExtra("module", module)
                .putExtra("assetType", module).putExtra("isFromHome", false);
        return start(FilterActivity.class, intent);
    }

    private static String count(Activity filter, int id) {
        TextView tv = filter.findViewById(id);
        // A hidden count returns "", so a hidden counter and an empty one look alike to the tests.
        return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : "";
    }

    @Test
    public void musicGenreAppliedOnLiveTvListsOnlyMusicChannels() {
        MainActivity main = startMain();
        waitFor(() -> shows(main, "News 24"));
        main.findViewById(R.id.iv_filter).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The filter icon starts FilterActivity for a result with request code 3001.
        assertEquals(3001, request.requestCode);

        // Starts FilterActivity with the exact intent the main activity sent.
        FilterActivity filter = start(FilterActivity.class, request.intent);
        tickRow(list(filter, GenerFragment.class), "Music");
        // One ticked genre is shown as the two-digit count "01".
        assertEquals("01", count(filter, R.id.tv_genre_count));
        filter.findViewById(R.id.btn_apply).performClick();
        assertTrue(filter.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());

        // Hands the OK result back to the main activity explicitly, since the filter was started
        // on its own.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        // the "All" page, which listed News 24 first, reloads with the genre
        waitFor(() -> LiveTvTest.page(main, 0) != null && loaded(LiveTvTest.page(main, 0))
                && LiveTvTest.has(LiveTvTest.page(main, 0).getView(), "Music Box")
                && !LiveTvTest.has(LiveTvTest.page(main, 0).getView(), "News 24"));
        // Tamil Beats stays listed and Sports Arena is dropped, so the list holds the Music
        // genre's channels rather than any other change.
        View all = LiveTvTest.page(main, 0).getView();
        assertTrue(LiveTvTest.has(all, "Tamil Beats"));
        assertFalse(LiveTvTest.has(all, "Sports Arena"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_filter_applied).getVisibility());
    }

    @Test
    public void languageIsSavedForItsOwnModuleShownAgainAndResetClearsIt() {
        FilterActivity filter = openFilter("movie");
        filter.findViewById(R.id.tv_language_tab).performClick();
        waitFor(() -> true);
        tickRow(list(filter, LanguageFragment.class), "Hindi");
        filter.findViewById(R.id.btn_apply).performClick();
        // Applying on the movie module writes only movielanguage ("lang_hi"). moviegenre and the
        // Live TV language key stay "".
        assertEquals("lang_hi", AppSharedPrefrence.getString(context(), "movielanguage"));
        assertEquals("", AppSharedPrefrence.getString(context(), "moviegenre"));
        assertEquals("", AppSharedPrefrence.getString(context(), "livetvlanguage"));

        // A new filter screen for the same module reads the saved language back into its count and
        // checkbox.
        FilterActivity again = openFilter("movie");
        RecyclerView languages = list(again, LanguageFragment.class);
        assertEquals("01", count(again, R.id.tv_language_count));
        assertTrue(checked(languages, "Hindi"));

        // Reset clears the saved value at once, with no Apply, and also hides the count and
        // unticks the box.
        again.findViewById(R.id.btn_reset).performClick();
        assertEquals("", AppSharedPrefrence.getString(context(), "movielanguage"));
        assertEquals("", count(again, R.id.tv_language_count));
        assertFalse(checked(list(again, LanguageFragment.class), "Hindi"));
    }

    @Test
    public void aSavedGenreTicksOnlyTheGenreWithThatWholeId() {
        // With "gen_music" saved, Music is ticked but Musical is not, so a saved id matches only
        // the whole id.
        AppSharedPrefrence.putString(context(), "moviegenre", "gen_music");
        FilterActivity filter = openFilter("movie");
        RecyclerView genres = list(filter, GenerFragment.class);
        assertTrue(checked(genres, "Music"));
        assertFalse(checked(genres, "Musical"));
    }

    @Test
    public void tickingAGenreTwiceLeavesNoFilter() {
        FilterActivity filter = openFilter("vod");
        RecyclerView genres = list(filter, GenerFragment.class);
        tickRow(genres, "Comedy");
        // A second tick on the same row unticks it, so the count hides and Apply saves "" for
        // vodgenre.
        tickRow(genres, "Comedy");
        assertEquals("", count(filter, R.id.tv_genre_count));
        filter.findViewById(R.id.btn_apply).performClick();
        assertEquals("", AppSharedPrefrence.getString(context(), "vodgenre"));
    }

    private static boolean checked(RecyclerView list, String name) {
        // Measuring and laying out at 1080x1920 makes the RecyclerView create its rows as children
        // that can be read below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // contentEquals compares the name with the row's CharSequence text without converting
            // it first.
            if (name.contentEquals(((TextView) row.findViewById(R.id.tvName)).getText()))
                return ((CheckBox) row.findViewById(R.id.chkSelected)).isChecked();
        }
        // Fails when no laid-out row carries the name.
        throw new AssertionError("no row " + name);
    }
}
