/*
 * Tests the drawer's language manager. Ticking a language blocks it, and leaving with back sends
 * the blocked set to the fake SERVER. Tests read that set with SERVER.blockedLanguages and check
 * that a blocked language's channel leaves Live TV. They also cover a list that never loaded and a
 * save that failed, both using pointAppAtClosedPort. The After hook resets the api.base.url
 * property to SERVER so later tests reach it again.
 */
package com.lorrilix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.music.activities.MainActivity;
import com.lorrilix.music.activities.ManageLanguageActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The drawer's language manager blocks languages on the server; ApiCall's failed request. */
public class LanguagesTest extends AppTestBase {

    @After
    public void restoreBaseUrl() {
        // Runs even when a test ends while the app points at a closed port.
        System.setProperty("api.base.url", SERVER.baseUrl());
    }

    private static ManageLanguageActivity openFromDrawer() {
        MainActivity main = startMain();
        main.findViewById(R.id.nav_languages).performClick();
        // The drawer tap is only checked to start ManageLanguageActivity; the test then starts
        // that intent itself.
        Intent intent = nextStarted(main);
        assertEquals(ManageLanguageActivity.class.getName(), intent.getComponent().getClassName());
        return start(ManageLanguageActivity.class, intent);
    }

    private static RecyclerView languages(ManageLanguageActivity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The screen counts as loaded only when all four languages are listed.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        return list;
    }

    @Test
    public void blockedLanguageIsSavedOnBackAndLeavesTheLiveList() {
        ManageLanguageActivity screen = openFromDrawer();
        tickRow(languages(screen), "Tamil");
        // Leaving with back is what sends the choice to the server.
        screen.onBackPressed();
        waitFor(() -> "Your language preferences are saved".equals(ShadowToast.getTextOfLatestToast()) && screen.isFinishing());
        // The server's set must be exactly {"ta"}.
        waitFor(() -> Collections.singleton("ta").equals(SERVER.blockedLanguages("")));

        MainActivity main = startMain();
        waitFor(() -> shows(main, "News 24"));
        // A main activity started after the save leaves out Tamil Beats while News 24 still shows.
        assertFalse(shows(main, "Tamil Beats"));
    }

    @Test
    public void untickingTheLastBlockedLanguageUnblocksAll() {
        ManageLanguageActivity screen = openFromDrawer();
        tickRow(languages(screen), "Tamil");
        tickRow(languages(screen), "Punjabi");
        screen.onBackPressed();
        waitFor(() -> SERVER.blockedLanguages("").size() == 2);

        // A second screen, started directly rather than from the drawer, shows the two languages
        // already ticked.
        ManageLanguageActivity again = start(ManageLanguageActivity.class, new Intent(context(), ManageLanguageActivity.class));
        RecyclerView list = languages(again);
        tickRow(list, "Tamil");
        // Ticking both again unticks them, and saving no blocked language must empty the server's
        // set.
        tickRow(list, "Punjabi");
        again.onBackPressed();
        waitFor(() -> "Your language preferences are saved".equals(ShadowToast.getTextOfLatestToast()) && again.isFinishing());
        waitFor(() -> SERVER.blockedLanguages("").isEmpty());
    }

    @Test
    public void aListThatNeverLoadedLeavesTheBlockedLanguagesAsTheyAre() throws Exception {
        ManageLanguageActivity screen = openFromDrawer();
        tickRow(languages(screen), "Tamil");
        screen.onBackPressed();
        waitFor(() -> Collections.singleton("ta").equals(SERVER.blockedLanguages("")));

        pointAppAtClosedPort();
        ManageLanguageActivity again = start(ManageLanguageActivity.class, new Intent(context(), ManageLanguageActivity.class));
        // With the request failing, the progress bar hides and the adapter stays null, so the list
        // never loaded.
        waitFor(() -> again.findViewById(R.id.bar).getVisibility() == View.GONE);
        assertEquals(null, ((RecyclerView) again.findViewById(R.id.recycler_view)).getAdapter());
        // The URL is reset before back, so a save, if one were sent, would reach SERVER. The set
        // still being {"ta"} after 500 ms shows none changed it.
        restoreBaseUrl();
        again.onBackPressed();
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(Collections.singleton("ta"), SERVER.blockedLanguages(""));
    }

    @Test
    public void aFailedSaveSaysSo() throws Exception {
        ManageLanguageActivity screen = openFromDrawer();
        tickRow(languages(screen), "Tamil");
        pointAppAtClosedPort();
        screen.onBackPressed();
        // A failed save shows the tv_your_language toast and hides the progress bar.
        waitFor(() -> screen.getString(R.string.tv_your_language).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen.findViewById(R.id.bar).getVisibility());
    }
}
