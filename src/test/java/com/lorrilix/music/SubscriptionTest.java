/*
 * Drives MySubscriptionActivity through the number sign-in it asks for and through pack removal,
 * against the test server. A guest screen first starts NumberValidation for request code 2001.
 * enterNumber fills that screen and passes its result back, and the screen then starts
 * EnterOtpScreen for 2002, where signIn enters the server's code and returns RESULT_OK.
 * Unsubscribing after the confirmation dialog either drops the pack at once or opens a web page
 * for 2003, after whose result the list reloads. Backing out of either sign-in screen finishes the
 * subscription screen.
 */
package com.lorrilix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorrilix.music.activities.EnterOtpScreen;
import com.lorrilix.music.activities.JunoTelWebViewActivity;
import com.lorrilix.music.activities.MainActivity;
import com.lorrilix.music.activities.MySubscriptionActivity;
import com.lorrilix.music.activities.NumberValidation;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.List;

/** The subscriptions, the number's sign-in they ask for (219, 1771) and the removal of packs (200, 230). */
public class SubscriptionTest extends AppTestBase {
    /**
     * The server keys its sessions, codes and packs by this number.
     */
    private static final String MOBILE = "9876543210";

    @Test
    public void guestSignsInWithNumberAndCodeThenUnsubscribesAPack() {
        MainActivity main = startMain();
        main.findViewById(R.id.nav_subscription).performClick();
        // the drawer starts the screen without asking a result (-1)
        MySubscriptionActivity screen = signIn(start(MySubscriptionActivity.class, startedFor(main, -1)), MOBILE, 1);
        waitFor(() -> shows(screen, "Cinema Pack") && shows(screen, "Sports Pack"));
        // After sign-in, the server holds a verified session for the number.
        assertTrue(SERVER.isVerified(SERVER.sessionFor(MOBILE)));

        // Unsubscribe asks for confirmation first, and answerYes taps the dialog's positive
        // button.
        row(screen, "Cinema Pack").findViewById(R.id.bt_unsubscribe).performClick();
        answerYes();
        waitFor(() -> !shows(screen, "Cinema Pack") && shows(screen, "Sports Pack"));
        // Only the other pack stays active on the server.
        assertEquals(List.of("PK_SPORTS"), SERVER.activePacks(MOBILE));
    }

    @Test
    public void webRemovalPackOpensTheOperatorPageAndTheListReloadsWhateverItsResult() throws Exception {
        MySubscriptionActivity screen = signIn(start(MySubscriptionActivity.class, new Intent(context(), MySubscriptionActivity.class)), MOBILE, 1);
        waitFor(() -> shows(screen, "Sports Pack"));
        row(screen, "Sports Pack").findViewById(R.id.bt_unsubscribe).performClick();
        answerYes();
        // For this pack, the confirmation starts a web screen for 2003 instead of removing the
        // pack, with the pack's removal page as its "url" extra.
        Intent page = startedFor(screen, 2003);
        assertEquals(JunoTelWebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        assertEquals(SERVER.baseUrl() + "packs/remove/page?pack_code=PK_SPORTS", url);
        JunoTelWebViewActivity web = start(JunoTelWebViewActivity.class, page);
        // The WebView loaded exactly the URL from the extra.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.PackWeb)).getLastLoadedUrl());
        // Opening the page alone leaves the pack active.
        assertTrue(SERVER.activePacks(MOBILE).contains("PK_SPORTS"));

        // the user confirms on the operator's page (the page's link; Robolectric's WebView runs no pages), then goes back
        new URL(SERVER.baseUrl() + "packs/remove/confirm?pack_code=PK_SPORTS").openStream().close();
        // Back closes the web screen, and its result code, whatever it is, is handed to the
        // subscription screen.
        web.onBackPressed();
        shadowOf(screen).receiveResult(page, shadowOf(web).getResultCode(), null);
        // The reload shows the removal, and the screen stays open.
        waitFor(() -> !shows(screen, "Sports Pack") && shows(screen, "Cinema Pack"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void cancelledNumberValidationClosesTheScreen() {
        MySubscriptionActivity screen = start(MySubscriptionActivity.class, new Intent(context(), MySubscriptionActivity.class));
        Intent asked = startedFor(screen, 2001);
        NumberValidation number = start(NumberValidation.class, asked);
        Spinner operators = number.findViewById(R.id.sp_operator);
        // The operator spinner has four entries, and the label at position 3 is checked.
        assertEquals(4, operators.getCount());
        assertEquals("Gamma Mobile", operators.getItemAtPosition(3));
        // Backing out of the number screen and passing its result back finishes the subscription
        // screen.
        number.onBackPressed();
        shadowOf(screen).receiveResult(asked, shadowOf(number).getResultCode(), null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cancelledCodeScreenClosesTheScreen() {
        MySubscriptionActivity screen = start(MySubscriptionActivity.class, new Intent(context(), MySubscriptionActivity.class));
        enterNumber(screen, MOBILE, 2);
        Intent code = startedFor(screen, 2002);
        EnterOtpScreen otp = start(EnterOtpScreen.class, code);
        otp.onBackPressed();
        shadowOf(screen).receiveResult(code, shadowOf(otp).getResultCode(), null);
        assertTrue(screen.isFinishing());
        // Leaving the code screen leaves the number's session unverified.
        assertFalse(SERVER.isVerified(SERVER.sessionFor(MOBILE)));
    }

    @Test
    public void wrongCodeIsRefused() {
        MySubscriptionActivity screen = start(MySubscriptionActivity.class, new Intent(context(), MySubscriptionActivity.class));
        enterNumber(screen, MOBILE, 1);
        EnterOtpScreen otp = start(EnterOtpScreen.class, startedFor(screen, 2002));
        // Chooses a code that always differs from the one the server issued: "1111" when that is
        // "0000", otherwise "0000".
        String wrong = SERVER.otpFor(MOBILE).equals("0000") ? "1111" : "0000";
        ((EditText) otp.findViewById(R.id.et_otp)).setText(wrong);
        otp.findViewById(R.id.btn_verify).performClick();
        waitFor(() -> "Wrong code".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code keeps the code screen open.
        assertFalse(otp.isFinishing());
        assertFalse(SERVER.isVerified(SERVER.sessionFor(MOBILE)));
    }

    @Test
    public void numberWithoutPacksShowsTheEmptyState() {
        // Signed in with operator position 3, the screen gets no packs and hides its list.
        MySubscriptionActivity screen = signIn(start(MySubscriptionActivity.class, new Intent(context(), MySubscriptionActivity.class)), MOBILE, 3);
        TextView empty = screen.findViewById(R.id.empty_text);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.listView).getVisibility());
    }

    @Test
    public void failedReplyShowsTheEmptyState() throws Exception {
        // The request fails, and the list and the progress bar must both be hidden.
        pointAppAtClosedPort();
        MySubscriptionActivity screen = start(MySubscriptionActivity.class, new Intent(context(), MySubscriptionActivity.class));
        waitFor(() -> screen.findViewById(R.id.empty_text).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.listView).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
    }

    /** Answers the guest's NumberValidation (2001) with the number and the operator at spinner position `operator`. */
    private static void enterNumber(MySubscriptionActivity screen, String mobile, int operator) {
        Intent asked = startedFor(screen, 2001);
        NumberValidation number = start(NumberValidation.class, asked);
        ((EditText) number.findViewById(R.id.et_mobile)).setText(mobile);
        ((Spinner) number.findViewById(R.id.sp_operator)).setSelection(operator);
        number.findViewById(R.id.btn_continue).performClick();
        // The result code is read only after the number screen has finished.
        waitFor(number::isFinishing);
        // Robolectric does not deliver results between activities, so the test passes the result
        // back by hand.
        shadowOf(screen).receiveResult(asked, shadowOf(number).getResultCode(), null);
    }

    /** Then the code the server sent (EnterOtpScreen, 2002). */
    private static MySubscriptionActivity signIn(MySubscriptionActivity screen, String mobile, int operator) {
        enterNumber(screen, mobile, operator);
        Intent code = startedFor(screen, 2002);
        EnterOtpScreen otp = start(EnterOtpScreen.class, code);
        ((EditText) otp.findViewById(R.id.et_otp)).setText(SERVER.otpFor(mobile));
        otp.findViewById(R.id.btn_verify).performClick();
        waitFor(otp::isFinishing);
        // The code screen must finish with RESULT_OK before that result is handed to the
        // subscription screen.
        assertEquals(Activity.RESULT_OK, shadowOf(otp).getResultCode());
        shadowOf(screen).receiveResult(code, Activity.RESULT_OK, null);
        return screen;
    }

    private static Intent startedFor(Activity screen, int requestCode) {
        // A one-element array, because the lambda can only capture effectively final locals yet
        // must keep the intent it polled.
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // Each poll takes the next started-for-result intent, so the test waits until one appears.
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivityForResult()) != null);
        assertEquals(requestCode, next[0].requestCode);
        return next[0].intent;
    }

    /**
     * Returns the first list child with any text containing title, and fails the test if no row
     * matches.
     */
    private static View row(MySubscriptionActivity screen, String title) {
        ListView list = screen.findViewById(R.id.listView);
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).stream().anyMatch(t -> t.contains(title))) return list.getChildAt(i);
        throw new AssertionError("no row " + title);
    }

    private static void answerYes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
