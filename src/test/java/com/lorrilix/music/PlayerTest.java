/*
 * Plays rows of the Live TV list in MainActivity's player panel and checks the video path, the
 * quality picker, recreation of the panel and its dialog, and the flow for paid channels without a
 * pack. clickChannel loads the list, finds the row by channel name and runs a hook just before the
 * click, which lets a test change state that only the play request will see. Results of
 * NoSubscribedActivity are handed back to MainActivity with receiveResult to check what it starts
 * next.
 */
package com.lorrilix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.lorrilix.music.activities.MainActivity;
import com.lorrilix.music.activities.MySubscriptionActivity;
import com.lorrilix.music.activities.NoSubscribedActivity;
import com.lorrilix.music.activities.SplashActivity;
import com.lorrilix.music.activities.VoucherFAQActivity;
import com.lorrilix.music.models.ShowModel;
import com.lorrilix.music.utils.AppSharedPrefrence;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** A row of the live list played in the player panel; quality change; paid items without a pack. */
public class PlayerTest extends AppTestBase {

    /** Main screen with the live list loaded; clicks the row of `channel`. */
    private static MainActivity clickChannel(String channel, Runnable beforeClick) {
        // Scans the adapter until a row's channel_name equals the given name, so the channel must
        // be in the "All" list.
        MainActivity main = startMain();
        GridView list = tab(main, "All").getView().findViewById(R.id.listView);
        int position = 0;
        while (!channel.equals(((ShowModel) list.getAdapter().getItem(position)).channel_name)) position++;
        // Runs after the list has loaded but before the click, so a change made here affects only
        // the request the click makes.
        beforeClick.run();
        clickRow(list, position);
        return main;
    }

    private static String videoPath(MainActivity main) {
        // The path the panel handed to its VideoView, read through the Robolectric shadow.
        return shadowOf((VideoView) main.findViewById(R.id.video_view)).getVideoPath();
    }

    @Test
    public void freeChannelPlaysItsStreamAndQualityChangeSwitchesToTheHdFile() {
        MainActivity main = clickChannel("News 24", () -> { });
        View panel = main.findViewById(R.id.player_panel);
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        // The free channel streams from the server's "stream/" path, named after its code:
        // NEWS24.mp4.
        assertEquals(SERVER.baseUrl() + "stream/NEWS24.mp4", videoPath(main));
        assertEquals("News 24", ((TextView) main.findViewById(R.id.tv_player_title)).getText().toString());

        // the HD row of the quality list (with its size) becomes the dialog's choice
        ListView qualities = main.findViewById(R.id.lv_bitrates);
        assertEquals(3, qualities.getCount()); // Auto, SD, HD
        // getView builds the HD row (position 2) and clicks its selector, which records HD as the
        // choice before the dialog opens.
        qualities.getAdapter().getView(2, null, qualities).findViewById(R.id.rel_select).performClick();
        main.findViewById(R.id.tv_player_quality).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog opens with that choice, position 2, already checked.
        assertEquals(2, dialog.getListView().getCheckedItemPosition());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        // Confirming switches the player to the HD file, NEWS24_hd.mp4, and stores position 2 in
        // bitratePosition.
        assertEquals(SERVER.baseUrl() + "stream/NEWS24_hd.mp4", videoPath(main));
        assertEquals(2, main.bitratePosition);
    }

    @Test
    public void aPlayerTheSystemRecreatesKeepsTheInfoAndTheQualityDialog() {
        ActivityController<MainActivity> controller = mainController();
        clickRow(tab(controller.get(), "All").getView().findViewById(R.id.listView), 0);
        waitFor(() -> controller.get().findViewById(R.id.player_panel).getVisibility() == View.VISIBLE);
        // The title from the info fragment, read before recreation to compare with the restored
        // one.
        String title = ((TextView) controller.get().findViewById(R.id.player_info_container).findViewById(R.id.tv_title)).getText().toString();
        controller.get().findViewById(R.id.tv_player_quality).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        MainActivity main = controller.recreate().get();
        // After recreation the info fragment is restored under its container id with the same
        // title.
        Fragment info = main.getSupportFragmentManager().findFragmentById(R.id.player_info_container);
        assertEquals(title, ((TextView) info.getView().findViewById(R.id.tv_title)).getText().toString());
        // The quality dialog is a DialogFragment tagged "quality", so it is restored with its
        // three choices.
        DialogFragment quality = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("quality");
        assertEquals(3, ((AlertDialog) quality.getDialog()).getListView().getCount());
    }

    @Test
    public void paidChannelWithoutPackOffersFaqAndSubscription() {
        MainActivity main = clickChannel("Cine Plus", () -> { });
        ShadowActivity shadow = shadowOf(main);
        // A paid channel without a pack starts NoSubscribedActivity for a result instead of
        // playing.
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(NoSubscribedActivity.class.getName(), request.intent.getComponent().getClassName());
        // Request code 3002 identifies this request when its result comes back to MainActivity.
        assertEquals(3002, request.requestCode);
        assertEquals(View.GONE, main.findViewById(R.id.player_panel).getVisibility());

        // Started with the intent MainActivity built, so the screen sees the same extras.
        NoSubscribedActivity noPack = start(NoSubscribedActivity.class, request.intent);
        noPack.findViewById(R.id.tv_faq).performClick();
        assertEquals(VoucherFAQActivity.class.getName(), nextStarted(noPack).getComponent().getClassName());
        // Subscribe finishes the screen with RESULT_OK; Back, in the next test, gives
        // RESULT_CANCELED.
        noPack.findViewById(R.id.bt_subscribe).performClick();
        assertTrue(noPack.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(noPack).getResultCode());

        // On RESULT_OK for this request MainActivity opens MySubscriptionActivity.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        assertEquals(MySubscriptionActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void backFromTheNoPackScreenOpensNoSubscription() {
        MainActivity main = clickChannel("Cine Plus", () -> { });
        ShadowActivity shadow = shadowOf(main);
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        NoSubscribedActivity noPack = start(NoSubscribedActivity.class, request.intent);
        noPack.findViewById(R.id.iv_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noPack).getResultCode());

        shadow.receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        // Drains every activity MainActivity started after the cancel; none of them may be the
        // subscription screen.
        for (Intent next = nextStarted(main); next != null; next = nextStarted(main))
            assertNotEquals(MySubscriptionActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void sessionExpiredWhilePlayingRestartsFromTheSplash() {
        MainActivity main = clickChannel("News 24",
                () -> AppSharedPrefrence.putString(context(), AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID, "no-such-session"));
        waitFor(main::isFinishing);
        assertEquals(SplashActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertNull(AppSharedPrefrence.getString(context(), AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        // The panel never becomes visible for the failed play.
        assertEquals(View.GONE, main.findViewById(R.id.player_panel).getVisibility());
    }
}
