/*
 * Tests the drawer's playlist entry: the items of the first playlist, pull to refresh, deleting
 * through the toolbar with its confirmation dialog, deleting across recreation, and the message
 * once no playlist is left. Deletions are checked on the server side through
 * SERVER.deletedPlaylists, which gives the ids the server has seen deleted. The first open shows
 * "Favourites" (PL1); after it is deleted the entry opens "Watch Later".
 */
package com.lorrilix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import com.lorrilix.music.activities.MainActivity;
import com.lorrilix.music.fragments.FragmentPlayList;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** The drawer's playlist entry, its items and deleting it through the toolbar. */
public class PlaylistTest extends AppTestBase {

    /**
     * Waits until the playlist has rows, so callers can act on a loaded list.
     */
    private static MainActivity openPlaylist() {
        MainActivity main = startMain();
        main.findViewById(R.id.nav_playlist).performClick();
        waitFor(() -> top(main) instanceof FragmentPlayList
                && ((GridView) top(main).getView().findViewById(R.id.listView)).getCount() > 0);
        return main;
    }

    /**
     * Acts on the latest dialog shown, so it must be called right after the delete prompt opens.
     */
    private static void answerDeleteDialog(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
    }

    @Test
    public void playlistShowsItsItemsAndDeleteRemovesItOnTheServer() {
        MainActivity main = openPlaylist();
        assertTrue(shows(main, "Favourites"));
        GridView list = top(main).getView().findViewById(R.id.listView);
        // Favourites holds three items of different kinds: a channel, a movie and a VOD clip.
        assertEquals(3, list.getCount());
        assertTrue(texts(list).containsAll(Arrays.asList("News 24", "Silent River", "Drum Solo Masterclass")));

        main.findViewById(R.id.iv_delete_playlist).performClick();
        answerDeleteDialog(DialogInterface.BUTTON_POSITIVE);
        // A confirmed delete closes the playlist screen and shows a toast.
        waitFor(() -> !(top(main) instanceof FragmentPlayList));
        assertEquals(Collections.singleton("PL1"), SERVER.deletedPlaylists(""));
        assertEquals("Playlist deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullToRefreshEmptiesTheListUntilTheReplyRefillsIt() {
        MainActivity main = openPlaylist();
        FragmentPlayList playlist = (FragmentPlayList) top(main);
        GridView list = playlist.getView().findViewById(R.id.listView);
        // A refresh clears the list at once and refills it only when the reply arrives, so the
        // count is 0 right after the call and 3 later.
        playlist.onRefresh();
        assertEquals(0, list.getCount());
        waitFor(() -> list.getCount() == 3);
    }

    @Test
    public void aPlaylistScreenTheSystemRecreatesReloadsAndDeletesTheSamePlaylist() {
        ActivityController<MainActivity> controller = mainController();
        controller.get().findViewById(R.id.nav_playlist).performClick();
        waitFor(() -> top(controller.get()) instanceof FragmentPlayList);
        MainActivity main = controller.recreate().get();
        waitFor(() -> top(main) instanceof FragmentPlayList
                && ((GridView) top(main).getView().findViewById(R.id.listView)).getCount() == 3);
        ((FragmentPlayList) top(main)).confirmDeletePlayList();
        answerDeleteDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !SERVER.deletedPlaylists("").isEmpty());
        assertEquals(Collections.singleton("PL1"), SERVER.deletedPlaylists(""));
    }

    @Test
    public void cancelKeepsThePlaylist() {
        MainActivity main = openPlaylist();
        main.findViewById(R.id.iv_delete_playlist).performClick();
        // The negative button dismisses the prompt without deleting.
        answerDeleteDialog(DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> true);
        assertTrue(top(main) instanceof FragmentPlayList);
        // Nothing reaches the server, and the playlist screen stays on top.
        assertTrue(SERVER.deletedPlaylists("").isEmpty());
    }

    @Test
    public void afterTheLastPlaylistIsDeletedTheEntrySaysThereIsNone() {
        MainActivity main = openPlaylist();
        main.findViewById(R.id.iv_delete_playlist).performClick();
        answerDeleteDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !(top(main) instanceof FragmentPlayList));
        // the next one opens: Watch Later, with its two items
        main.findViewById(R.id.nav_playlist).performClick();
        waitFor(() -> top(main) instanceof FragmentPlayList && shows(main, "Watch Later"));
        main.findViewById(R.id.iv_delete_playlist).performClick();
        answerDeleteDialog(DialogInterface.BUTTON_POSITIVE);
        // Two deletions, PL1 and then Watch Later, leave the user with no playlist.
        waitFor(() -> SERVER.deletedPlaylists("").size() == 2 && !(top(main) instanceof FragmentPlayList));

        main.findViewById(R.id.nav_playlist).performClick();
        // With no playlist left, the entry shows a toast instead of opening the playlist screen.
        waitFor(() -> "You have no playlist yet".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(top(main) instanceof FragmentPlayList);
    }
}
