/*
 * Drives MyProfileActivity under Robolectric, opened either from the main screen's drawer with no
 * profile or with a profile reply cached in shared preferences. The tests fill the sign-up form,
 * edit and save the profile, pick and crop a photo, and sign in through the Facebook and Google
 * sign-in classes. Each test acts on the views, waits until the test server has recorded the
 * request, and then checks the server's fields, the views and the cached profile. The Facebook and
 * Google test users are reset to null after every test, so a signed-in user from one test does not
 * reach the next.
 */
package com.lorrilix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.lorrilix.music.activities.MainActivity;
import com.lorrilix.music.activities.MyProfileActivity;
import com.lorrilix.music.activities.SplashActivity;
import com.lorrilix.music.utils.AppSharedPrefrence;
import com.soundcloud.android.crop.Crop;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.Map;

/** The profile's sign-up form, profile view, edit and save, photo with Crop, Facebook stand-in. */
public class ProfileTest extends AppTestBase {
    /**
     * A cached profile reply whose single %s is filled with the error code, so
     * openWithCachedProfile("212") stores {"error_code":"212",...}. Its dob 1990-03-05 is what the
     * profile view shows as "05 March 1990".
     */
    private static final String CACHED = "{\"error_code\":\"%s\",\"result\":{\"first_name\":\"Asha\",\"email\":\"\","
            + "\"fb_id\":\"\",\"g_id\":\"\",\"tw_id\":\"\",\"dob\":\"1990-03-05\",\"user_image\":\"\"}}";

    @After
    public void signOutTestUser() {
        LoginManager.setTestUser(null);
        GoogleSignIn.setTestAccount(null);
    }

    /**
     * Uses the intent that the drawer tap itself launched rather than a hand-built one, so the
     * screen gets whatever extras the drawer passes.
     */
    private static MyProfileActivity openFromDrawer() {
        MainActivity main = startMain();
        main.findViewById(R.id.nav_profile).performClick();
        return start(MyProfileActivity.class, nextStarted(main));
    }

    private static MyProfileActivity openWithCachedProfile(String errorCode) {
        // The cache is written before the start, so the activity opens from this reply instead of
        // the empty sign-up form.
        AppSharedPrefrence.putString(context(), AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO, String.format(CACHED, errorCode));
        return start(MyProfileActivity.class, new Intent(context(), MyProfileActivity.class));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the field that opens the birthday picker and picks the date (month from 0). */
    private static void pickDate(Activity a, int field, int year, int month, int day) {
        a.findViewById(field).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Every date test also checks that the picker uses the app's DatePickerDialogTheme.
        assertEquals(R.style.DatePickerDialogTheme, ((android.view.ContextThemeWrapper) dialog.getContext()).getThemeResId());
        // A zero-based month: (2001, 11, 24) in the edit test is 24 December 2001.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Returns only after the dialog has closed, so the caller's checks of the field run after
        // the pick.
        waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void signUpFormSendsNameMailAndBirthdayThenShowsTheProfile() {
        MyProfileActivity profile = openFromDrawer();
        // With no cached profile, the screen shows the sign-up form (sv_login) rather than the
        // profile view.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.sv_login).getVisibility());
        ((TextView) profile.findViewById(R.id.et_name)).setText("Asha Rao");
        ((TextView) profile.findViewById(R.id.et_email)).setText("asha@example.com");
        // Month 2 is March: the field shows "05 March 1990", while the server receives 1990-03-05
        // (see the dob check below).
        pickDate(profile, R.id.et_dob, 1990, 2, 5);
        assertEquals("05 March 1990", text(profile, R.id.et_dob));
        profile.findViewById(R.id.fl_go_to_next).performClick();

        // The profile view appears only after the reply, so the server is read only once it is
        // visible.
        waitFor(() -> profile.findViewById(R.id.sv_non_login).getVisibility() == View.VISIBLE);
        Map<String, String> saved = SERVER.profile("");
        assertEquals("Asha Rao", saved.get("first_name"));
        assertEquals("asha@example.com", saved.get("email"));
        assertEquals("1990-03-05", saved.get("dob"));
        assertEquals("Asha Rao", text(profile, R.id.profile_name));
        assertEquals("05 March 1990", text(profile, R.id.et_birthday_value));
        // The reply is written back under USER_PROFILE_INFO, the same key that
        // openWithCachedProfile fills.
        assertTrue(AppSharedPrefrence.getString(context(), AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO).contains("Asha Rao"));
    }

    @Test
    public void cachedReplyWith212ShowsTheProfileAndEditSavesNameAndBirthday() {
        MyProfileActivity profile = openWithCachedProfile("212");
        // A cached reply with code 212 opens straight into the profile view, and its birthday is
        // already formatted.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.sv_non_login).getVisibility());
        assertEquals("05 March 1990", text(profile, R.id.et_birthday_value));

        // profile_edit_frame toggles: this tap enables the name field for editing, and the second
        // tap below saves.
        profile.findViewById(R.id.profile_edit_frame).performClick();
        assertTrue(profile.findViewById(R.id.profile_name).isEnabled());
        ((TextView) profile.findViewById(R.id.profile_name)).setText("Asha Rao");
        pickDate(profile, R.id.et_birthday_value, 2001, 11, 24);
        assertEquals("24 December 2001", text(profile, R.id.et_birthday_value));
        profile.findViewById(R.id.profile_edit_frame).performClick();

        // The test treats the name field turning disabled again as the end of the save before
        // reading the server.
        waitFor(() -> !profile.findViewById(R.id.profile_name).isEnabled());
        assertEquals("Asha Rao", SERVER.profile("").get("first_name"));
        assertEquals("2001-12-24", SERVER.profile("").get("dob"));
        String cached = AppSharedPrefrence.getString(context(), AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO);
        // Both the new birthday, as a quoted string, and the new name must reach the cached reply.
        assertTrue(cached.contains("\"2001-12-24\"") && cached.contains("Asha Rao"));
    }

    @Test
    public void invalidMailIsLeftOutAndAnEmptyNameSendsNothing() {
        MyProfileActivity profile = openFromDrawer();
        // An empty name only raises a toast.
        profile.findViewById(R.id.fl_go_to_next).performClick();
        assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());

        ((TextView) profile.findViewById(R.id.et_name)).setText("Asha");
        ((TextView) profile.findViewById(R.id.et_email)).setText("asha.example.com");
        // A mail without '@' raises a toast, but the name is still sent, with the email field left
        // empty, as the two checks below show.
        profile.findViewById(R.id.fl_go_to_next).performClick();
        assertEquals("Please enter a valid email", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "Asha".equals(SERVER.profile("").get("first_name")));
        assertEquals("", SERVER.profile("").get("email"));
    }

    @Test
    public void expiredSessionResetsToTheSplash() {
        // An unknown session id is stored, so the submit's reply sends the app back to the splash,
        // and the stored id is removed.
        AppSharedPrefrence.putString(context(), AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID, "no-such-session");
        MyProfileActivity profile = start(MyProfileActivity.class, new Intent(context(), MyProfileActivity.class));
        ((TextView) profile.findViewById(R.id.et_name)).setText("Asha");
        profile.findViewById(R.id.fl_go_to_next).performClick();
        waitFor(profile::isFinishing);
        assertEquals(SplashActivity.class.getName(), nextStarted(profile).getComponent().getClassName());
        assertNull(AppSharedPrefrence.getString(context(), AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
    }

    @Test
    public void photoFromGalleryIsCroppedAndUploadedWithTheSave() throws Exception {
        // Both storage permissions are granted before the photo tap, and the next
        // started-for-result activity is then read as the gallery pick.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyProfileActivity profile = openWithCachedProfile("200");
        ShadowActivity shadow = shadowOf(profile);
        // Enters edit mode first, then opens the image choice, then picks the gallery.
        profile.findViewById(R.id.profile_edit_frame).performClick();
        profile.findViewById(R.id.profile_image).performClick();
        profile.findViewById(R.id.tv_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        // Answers the gallery pick with a content URI; the app responds by starting Crop with
        // REQUEST_CROP.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        // Robolectric runs no crop activity, so the test writes a 300×300 JPEG at the EXTRA_OUTPUT
        // path itself and reports success with the same URI.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        // The second edit-frame tap saves, and the cropped image is uploaded along with the form.
        profile.findViewById(R.id.profile_edit_frame).performClick();

        waitFor(() -> !SERVER.profile("").get("user_image").isEmpty());
        // The stored user_image must be a URL under the server's image/ path, and the cached name
        // must survive the save.
        assertTrue(SERVER.profile("").get("user_image").startsWith(SERVER.baseUrl() + "image/"));
        assertEquals("Asha", SERVER.profile("").get("first_name"));
    }

    @Test
    public void facebookSignInIsCancelledUntilAUserSignsIn() throws Exception {
        MyProfileActivity profile = openFromDrawer();
        // With no test user on LoginManager, the tap ends in the cancel branch and its toast.
        profile.findViewById(R.id.iv_fb).performClick();
        assertEquals("Facebook login cancelled", ShadowToast.getTextOfLatestToast());

        // Once a test user is set, the same tap signs in and sends its id, name and mail to the
        // server.
        LoginManager.setTestUser(new JSONObject().put("id", "fb42").put("name", "Ravi Kumar").put("email", "ravi@example.com"));
        profile.findViewById(R.id.iv_fb).performClick();
        waitFor(() -> "fb42".equals(SERVER.profile("").get("fb_id")));
        assertEquals("Ravi Kumar", SERVER.profile("").get("first_name"));
        assertEquals("ravi@example.com", SERVER.profile("").get("email"));
    }

    @Test
    public void googleSignInEndsInTheCancelBranchUntilAnAccountSignsIn() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        MyProfileActivity profile = openFromDrawer();
        ShadowActivity shadow = shadowOf(profile);
        profile.findViewById(R.id.iv_google_plus).performClick();
        ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
        // A cancelled result must send nothing and leave the sign-up form showing.
        shadow.receiveResult(signIn.intent, Activity.RESULT_CANCELED, new Intent());
        // Lets waitFor run once with a condition that is already true before the checks that the
        // cancel sent nothing.
        waitFor(() -> true);
        assertEquals("", SERVER.profile("").get("first_name"));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.sv_login).getVisibility());

        // With a test account set, the OK result signs in; g_id is only checked to be non-empty.
        GoogleSignIn.setTestAccount(new GoogleSignInAccount("g7", "token-g7", "Meera Iyer", "meera@example.com", null));
        profile.findViewById(R.id.iv_google_plus).performClick();
        signIn = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> profile.findViewById(R.id.sv_non_login).getVisibility() == View.VISIBLE);
        assertEquals("Meera Iyer", SERVER.profile("").get("first_name"));
        assertEquals("meera@example.com", SERVER.profile("").get("email"));
        assertFalse(SERVER.profile("").get("g_id").isEmpty());
        assertEquals("Meera Iyer", text(profile, R.id.profile_name));
    }
}
