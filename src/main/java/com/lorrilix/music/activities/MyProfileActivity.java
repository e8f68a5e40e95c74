/*
 * Shows the user's profile from the cached server response and lets them edit it. When that cache
 * has no first name, it shows an entry form instead, filled by hand or through Facebook or Google
 * sign-in. Every change is posted to the UPDATE_PROFILE endpoint through ApiCall with request code
 * 1 (entry form or Google), 3 (plain edit save) or 10 (photo upload or Facebook). onResponse
 * routes on that code, caches the answer in shared preferences and refreshes the views. The field
 * count holds edit mode. A new photo flows from camera or gallery to the cropper and then to
 * handleCrop, which leaves a JPEG in file for the next upload.
 */
package com.lorrilix.music.activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.PermissionChecker;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.lorrilix.music.R;
import com.lorrilix.music.application.NexgTvApplication;
import com.soundcloud.android.crop.Crop;
import com.lorrilix.music.interfaces.ApiResponseListener;
import com.lorrilix.music.utils.ApiCall;
import com.lorrilix.music.utils.ApiConstants;
import com.lorrilix.music.utils.AppConstants;
import com.lorrilix.music.utils.AppSharedPrefrence;
import com.lorrilix.music.utils.AppUtils;
import com.lorrilix.music.utils.LruBitmapCache;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, API-response and Google connection listener. Every view wired in
 * onCreate lands in the single onClick switch, and every ApiCall made here answers in onResponse
 * or onError with the request code it was sent with.
 */
public class MyProfileActivity extends AppCompatActivity implements ApiResponseListener, View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Request codes for startActivityForResult. onActivityResult tells results apart only by these
     * values. They are case labels in one switch together with Crop.REQUEST_CROP, so a duplicate
     * value would not compile.
     */
    private static final int PICK_FROM_CAMERA = 1;
    private static final int PICK_FROM_FILE = 3;
    private static final int RC_SIGN_IN = 0;
    /**
     * onActivityResult hands results with this code to facebookCallbackManager, so the Facebook
     * login callback in initializeFacebook fires only for results that come back under this value.
     */
    private static final int FB = 64206;
    private static final int TWITTER = 140;
    private TextView email, birthday, emailId, birthdayValue;
    private EditText userNameET, emailET, dobET, nameET, etEmailId, etBirthdayValue;
    private ImageView edit, profileImageIV, facebookLoginButton;
    private FrameLayout editFrame;
    private RelativeLayout userImageRL;
    /**
     * Underlines drawn under the editable profile fields. makeTextViewEditable shows them and the
     * end of onResponse hides all three after any answer.
     */
    private View line_name, line_email, line_birthday;
    private FrameLayout picImageFL;
    private Toolbar toolbar;
    /**
     * loginLayoutSV is shown when there is no usable cached name and nonLoginLayoutSV when there
     * is one. onCreate and the code-1 branch of onResponse switch between them.
     */
    private ScrollView loginLayoutSV, nonLoginLayoutSV;
    /**
     * name and userEmail are filled by updateUI after Google sign-in and copied into the entry
     * form by submitSocialProfile. thumbNailImage keeps the path of the last cropped picture.
     */
    private String userEmail = "", dob = "", name = "", thumbNailImage = "";
    /**
     * Request parameters shared across calls. updateUI and getDataForUpdateProfile add to this
     * same map, so the g_id, fb_id and tw_id put here by Google sign-in go out with the form post.
     * saveProfile replaces it with a fresh map on each save.
     */
    private HashMap<String, String> params = new HashMap<>();
    /**
     * Cropped profile photo written by handleCrop. While it is non-null, saveProfile sends a
     * multipart upload with request code 10 instead of a plain post with code 3.
     */
    private File file = null;
    /**
     * Edit-mode stage: 0 view only, 1 fields unlocked, 2 save requested. The edit icon and the
     * email Done action raise it, and the photo actions set it to 1. A successful response resets
     * it to 0, while failures and an empty name put it back to 1 so the next tap retries the save.
     */
    private int count = 0;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM yyyy");
    /**
     * Raw JSON of the last successful profile answer, read from shared preferences in onCreate to
     * choose the layout.
     */
    private String profileResponse;
    private ProgressDialog progressDialog;
    /**
     * Headers for the plain posts: a fixed pair plus the session value stored under
     * OTP_SESSION_ID. The map is built once in onCreate, and the multipart call in saveProfile is
     * made without it.
     */
    private Map<String, String> header;


    //--------------GOOGLE & FACEBOOK-----------------------------------


    private FirebaseAuth mAuth;
    private GoogleApiClient mGoogleApiClient;
    private boolean mIntentInProgress;
    private boolean mSignInClicked;
    private ConnectionResult mConnectionResult;
    /**
     * Social photo URL that getDataForUpdateProfile sends as social_image_url. updateUI sets it
     * from the Google account, and setProfileInfoOnServer sets it when Facebook returns no picture
     * object.
     */
    private String userProfilePicUrl;
    /**
     * Where the camera app writes its photo. After PICK_FROM_CAMERA, onActivityResult crops from
     * this URI because the result intent is not read.
     */
    private Uri mImageCaptureUri;
    /**
     * Destination of the square crop. handleCrop reads the result from here rather than from the
     * cropper's returned intent.
     */
    private Uri outputUri;
    /**
     * Set when the user taps the cross to drop the picture. saveProfile then adds isRemoveImage=1
     * when no new file is waiting, and failed or code-4 responses clear it.
     */
    private Boolean isCrossClicked = false;
    /**
     * Receives the Facebook login result only through the FB case of onActivityResult.
     */
    private CallbackManager facebookCallbackManager;
    /**
     * Social ids from the latest profile answer. A non-empty fb_id or gplus_id keeps the email
     * field locked in edit mode.
     */
    private String fb_id = "", gplus_id = "", twitter_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        // The Facebook callback must be registered and the Google client built here, before any
        // sign-in tap can arrive.
        initializeFacebook();

        initializeFirebaseApiClient();

        // setStatusBarColor exists only from API 21. The colour shows only with
        // FLAG_TRANSLUCENT_STATUS cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, hence the two
        // flag calls first. The same sequence recurs wherever the header colours change.
        if(Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.tab_tv_guide_dark));

        }
        // One dialog is reused for every request. Each response branch, the final step of
        // onResponse and onError dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.dialog_msg));
        toolbar = findViewById(R.id.toolbar);

        if (toolbar != null) {
            toolbar.setTitle(getResources().getString(R.string.my_Profile));
            toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
            toolbar.setNavigationIcon(R.drawable.back1);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   finish();
                }
            });
        }

        // The toolbar starts transparent. The layout branches below and the image callbacks in
        // setProfileInfo later give it a solid colour.
        toolbar.setBackgroundColor(Color.TRANSPARENT);

        loginLayoutSV = findViewById(R.id.sv_login);
        nonLoginLayoutSV = findViewById(R.id.sv_non_login);
        edit = findViewById(R.id.iv_edit);
        email = findViewById(R.id.tv_email);
        etEmailId = findViewById(R.id.et_email_id);
        birthday = findViewById(R.id.tv_birthday);
        line_name = findViewById(R.id.name_line);
        line_email = findViewById(R.id.email_line);
        line_birthday = findViewById(R.id.birthday_line);
        line_birthday.setOnClickListener(this);
        birthday.setOnClickListener(this);
        etBirthdayValue = findViewById(R.id.et_birthday_value);
        etBirthdayValue.setOnClickListener(this);
        editFrame = findViewById(R.id.profile_edit_frame);
        edit.setBackgroundResource(R.drawable.ic_edit);
        editFrame.setOnClickListener(this);
        nameET = findViewById(R.id.profile_name);
        // The profile fields start read-only. The edit frame unlocks the name, and
        // makeTextViewEditable unlocks email and birthday.
        nameET.setEnabled(false);
        nameET.setOnClickListener(this);
        etEmailId.setEnabled(false);
        etBirthdayValue.setEnabled(false);
        dobET = findViewById(R.id.et_dob);
        profileImageIV = findViewById(R.id.profile_image);
        picImageFL = findViewById(R.id.fl_pic_image);
        userNameET = findViewById(R.id.et_name);
        emailET = findViewById(R.id.et_email);
        userImageRL = findViewById(R.id.rl_image_bg);

        // The cached JSON decides which layout appears. A non-empty result.first_name shows the
        // profile view filled from the cache, and an empty one shows the entry form.
        profileResponse = AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO);
        if (profileResponse != null) {
            try {
                JSONObject profileResponseObject = new JSONObject(profileResponse);
                // Both 200 and 212 count as success here, as in onResponse and setProfileInfo. For
                // any other error_code neither layout's visibility is changed.
                if (profileResponseObject.getString("error_code").equals("200") || profileResponseObject.getString("error_code").equals("212")) {
                    JSONObject resultObject = profileResponseObject.getJSONObject("result");
                    // getString throws JSONException when first_name is missing. That lands in the
                    // catch below, which also leaves both layouts untouched.
                    if (!resultObject.getString("first_name").equalsIgnoreCase("") && resultObject.getString("first_name") != null) {
                        nonLoginLayoutSV.setVisibility(View.VISIBLE);
                        loginLayoutSV.setVisibility(View.GONE);
                        setProfileInfo(profileResponse);
                    } else {
                        loginLayoutSV.setVisibility(View.VISIBLE);
                        nonLoginLayoutSV.setVisibility(View.GONE);

                        if(Build.VERSION.SDK_INT >= 21) {
                            Window window = this.getWindow();

                            // clear FLAG_TRANSLUCENT_STATUS flag:
                            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                            // finally change the color
                            window.setStatusBarColor(getResources().getColor(R.color.tab_tv_guide_dark));

                        }
                        // The entry form gets the guide colour on the toolbar, matching the status
                        // bar set just above.
                        toolbar.setBackgroundColor(getResources().getColor(R.color.tab_tv_guide));
                        // no need to set user detail in Non login view
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // No cached profile at all: show the entry form with its own fixed toolbar colour.
            loginLayoutSV.setVisibility(View.VISIBLE);
            nonLoginLayoutSV.setVisibility(View.GONE);
            toolbar.setBackgroundColor(Color.parseColor("#29303f"));

        }
        header = new HashMap<>();
        header.put("appinventiv", "lorrilix");
        header.put("authorization", AppSharedPrefrence.getString(MyProfileActivity.this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        dobET.setOnClickListener(this);
        etBirthdayValue.setOnClickListener(this);
        profileImageIV.setOnClickListener(this);
        facebookLoginButton = findViewById(R.id.iv_fb);
        ImageView googleLogin = findViewById(R.id.iv_google_plus);
        facebookLoginButton.setOnClickListener(this);
        googleLogin.setOnClickListener(this);
        findViewById(R.id.fl_go_to_next).setOnClickListener(this);
        findViewById(R.id.tv_cross).setOnClickListener(this);
        findViewById(R.id.tv_gallery).setOnClickListener(this);
        findViewById(R.id.tv_camera).setOnClickListener(this);
        findViewById(R.id.rl_image_bg).setOnClickListener(this);
        findViewById(R.id.ll_info).setOnClickListener(this);

        // Done on the profile email works like the second tap on the edit icon. It raises count
        // and calls saveProfile, which acts only when count reaches 2. Returning true consumes the
        // action so the default Done handling does not also run.
        etEmailId.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    count++;
                    saveProfile();
                    AppUtils.hideKeyBoard(MyProfileActivity.this);
                    return true;
                }
                return false;
            }
        });

        // Done on the form's email submits the entry form by the same path as the next button,
        // request code 1.
        emailET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    getDataForUpdateProfile();
                    AppUtils.hideKeyBoard(MyProfileActivity.this);
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Registers the Facebook login callback. A successful login starts a Graph "me" request, and
     * its raw JSON goes to setProfileInfoOnServer. Cancel and errors only show a toast.
     */
    private void initializeFacebook() {
        facebookCallbackManager = CallbackManager.Factory.create();

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Log.d("FacebookAccessTocken", "->" + accessToken);

        LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                GraphRequest request;
                request = GraphRequest.newMeRequest(
                        accessToken,
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject user, GraphResponse graphResponse) {
                                try {
                                    if (graphResponse.getError() != null) {
                                        Toast.makeText(MyProfileActivity.this, graphResponse.getError().getErrorMessage() + "\nError Code : " + graphResponse.getError().getErrorCode(), Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Parsing the raw body gives setProfileInfoOnServer the
                                        // fields requested below, including the nested
                                        // picture.data.url. Any failure here shows the generic
                                        // toast.
                                        JSONObject dataJson = new JSONObject(graphResponse.getRawResponse());
                                            setProfileInfoOnServer(dataJson);
                                    }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(MyProfileActivity.this, "Somthing went wrong, please try again", Toast.LENGTH_SHORT).show();
                            }
                        }
                });
                // The Graph API returns only a few default fields unless a fields list is given,
                // so email and picture must be asked for by name.
                Bundle params = new Bundle();
                 params.putString("fields", "id,name,email,picture");
                 request.setParameters(params);
                 request.executeAsync();
            }

            @Override
            public void onCancel() {
                Toast.makeText(MyProfileActivity.this, getResources().getString(R.string.fb_login_cancel), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException exception) {
                Toast.makeText(getApplicationContext(), exception.getMessage(), Toast.LENGTH_SHORT).show();


            }
        });
    }


    /**
     * Acts only at count 1, the first tap of the edit cycle. Birthday always unlocks, but email
     * unlocks only when both fb_id and gplus_id are empty.
     */
    private void makeTextViewEditable() {


        if (count == 1) {
            etBirthdayValue.setEnabled(true);
            etBirthdayValue.requestFocus();
            etBirthdayValue.setFocusable(true);
            etBirthdayValue.setClickable(true);

            if (fb_id.equalsIgnoreCase("") && gplus_id.equalsIgnoreCase("")) {
                etEmailId.setFocusableInTouchMode(true);
                etEmailId.setEnabled(true);
                etEmailId.setFocusable(true);
                etEmailId.setClickable(true);

                etEmailId.setFocusableInTouchMode(true);
                etEmailId.setCursorVisible(true);
                etEmailId.requestFocus();
                line_email.setVisibility(View.VISIBLE);
            }


            // Switches the header, toolbar and status bar to the editing colours. setProfileInfo,
            // or the image callback of the code-10 branch, sets them back after a successful save.
            userImageRL.setBackgroundColor(getResources().getColor(R.color.color_profile_bg));
            if (Build.VERSION.SDK_INT >= 21) {

                Window window = this.getWindow();
                // clear FLAG_TRANSLUCENT_STATUS flag:
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                // finally change the color
                window.setStatusBarColor(getResources().getColor(R.color.dark_grey));

            }
            toolbar.setBackgroundColor(getResources().getColor(R.color.color_profile_bg));

            // The underlines mark editable fields. The end of onResponse hides all three again.
            line_name.setVisibility(View.VISIBLE);
            line_birthday.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the edited profile, but only at count 2. An empty name dismisses the dialog, drops
     * count back to 1 and shows a toast, so the next tap on done retries. An email failing
     * Patterns.EMAIL_ADDRESS only shows a toast and is left out, and the request still goes out
     * with the other fields.
     */
    private void saveProfile() {
        if (count == 2) {
            // Both branches build the same parameters. This one, taken after the cross was tapped,
            // also sends an empty pin and, when no new photo file is waiting, isRemoveImage=1.
            if (isCrossClicked) {
                progressDialog.show();
                params = new HashMap<>();
                params.put("pin", "");
                params.put("first_name", nameET.getText().toString().trim());
                if (etEmailId.getText().toString().length() > 0) {
                    if (Patterns.EMAIL_ADDRESS.matcher(etEmailId.getText().toString().trim()).matches()) {
                        params.put("email", etEmailId.getText().toString().trim());
                    } else {
                        Toast.makeText(this, R.string.invalid_email, Toast.LENGTH_SHORT).show();
                    }
                }
                if (etBirthdayValue.getText().toString().length() > 0) {
                    // The displayed birthday text is converted by AppUtils.getUserDob before
                    // sending. An empty field sends no dob key.
                    params.put("dob", AppUtils.getUserDob(etBirthdayValue.getText().toString().trim()));
                }
                progressDialog.show();
                params.put("plateform", "mobile_app");
                params.put("catlogue", AppConstants.catalogue_login);
                if (nameET.getText().toString().trim() != null && !nameET.getText().toString().trim().equalsIgnoreCase("")) {
                    // With no cropped file the update is a plain post with code 3. With a file it
                    // is a multipart upload with code 10, answered by the code-10 branch of
                    // onResponse.
                    if (file == null) {
                        params.put("isRemoveImage", "1");
                        ApiCall.getInstance().makePostRequest(MyProfileActivity.this, ApiConstants.API_ADDRESS.UPDATE_PROFILE.path, params, header, this, "ProfileActivity", 3);
                    } else {
                        // The multipart call takes no header map, unlike the plain post.
                        ApiCall.getInstance().makeMultiPartRequest(MyProfileActivity.this, ApiConstants.API_ADDRESS.UPDATE_PROFILE.path, file, params, this, "ProfileActivity", 10);
                    }
                } else {
                    progressDialog.dismiss();
                    count = 1;
                    Toast.makeText(this, R.string.tv_enter_details, Toast.LENGTH_SHORT).show();
                }
            } else {
                // Same parameters as the cross branch above, without pin and isRemoveImage.
                params = new HashMap<>();
                progressDialog.show();
                params.put("first_name", nameET.getText().toString().trim());
                if (etEmailId.getText().toString().length() > 0) {
                    if (Patterns.EMAIL_ADDRESS.matcher(etEmailId.getText().toString().trim()).matches()) {
                        params.put("email", etEmailId.getText().toString().trim());
                    } else {
                        Toast.makeText(this, R.string.invalid_email, Toast.LENGTH_SHORT).show();
                    }
                }
                if (etBirthdayValue.getText().toString().length() > 0) {
                    params.put("dob", AppUtils.getUserDob(etBirthdayValue.getText().toString().trim()));
                }
                params.put("plateform", "mobile_app");
                params.put("catlogue", AppConstants.catalogue_login);
                if (nameET.getText().toString().trim() != null && !nameET.getText().toString().trim().equalsIgnoreCase("")) {
                    if (file == null) {
                        ApiCall.getInstance().makePostRequest(MyProfileActivity.this, ApiConstants.API_ADDRESS.UPDATE_PROFILE.path, params, header, this, "ProfileActivity", 3);
                    } else {
                        ApiCall.getInstance().makeMultiPartRequest(MyProfileActivity.this, ApiConstants.API_ADDRESS.UPDATE_PROFILE.path, file, params, this, "ProfileActivity", 10);
                    }
                } else {
                    progressDialog.dismiss();
                    count = 1;
                    Toast.makeText(this, R.string.tv_enter_details, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Taps on the header background, the info block, the name field and any view not
            // listed close the photo picker overlay.
            case R.id.rl_image_bg:
                picImageFL.setVisibility(View.GONE);
                break;
            case R.id.iv_fb:
                // Asks Facebook for public_profile and email. The answer comes back through
                // onActivityResult under FB to the callback registered in initializeFacebook.
                if (AppUtils.isInternetOn(this)) {
                    ArrayList<String> permissionNeeds = new ArrayList<>();
                    permissionNeeds.add("public_profile");
                    permissionNeeds.add("email");
                    LoginManager.getInstance().logInWithReadPermissions(this, permissionNeeds);
                } else {
                    AppUtils.showToast(this, getResources().getString(R.string.no_internet_connection));
                }
                break;
            case R.id.tv_cross:
                // Only marks the picture for removal and shows the default avatar. Nothing reaches
                // the server until the next save.
                isCrossClicked = true;
                picImageFL.setVisibility(View.GONE);

                profileImageIV.setImageResource(R.drawable.user_avtar);
                break;
            case R.id.ll_info:
                picImageFL.setVisibility(View.GONE);

                break;
            case R.id.fl_twitter:
                break;
            case R.id.iv_google_plus:
                // Google sign-in needs a connection first. signInWithFireBaseGoogle may still stop
                // to ask for GET_ACCOUNTS.
                if (AppUtils.isInternetOn(this)) {
                    signInWithFireBaseGoogle();
                } else {
                    AppUtils.showToast(MyProfileActivity.this, getResources().getString(R.string.no_internet_connection));
                }
                break;
            case R.id.et_dob:
                // The entry form's birth date field and the profile view's birthday use separate
                // pickers because each writes to its own field.
                setUserDate();
                break;
            case R.id.et_birthday_value:
                setUserBirthdayDate();
                break;
            case R.id.birthday_line:
                setUserBirthdayDate();
                break;
            case R.id.profile_edit_frame:
                // Unlocking the name, dimming the other labels and showing the done icon run on
                // every tap, including the saving one. A successful response locks the name and
                // restores the edit icon.
                nameET.setEnabled(true);
                email.setAlpha(0.4f);
                birthday.setAlpha(0.4f);
                edit.setBackgroundResource(R.drawable.ic_done);
                nameET.setSelection(nameET.getText().length());
                // The edit icon works as a two-step toggle. The first tap takes count from 0 to 1,
                // and makeTextViewEditable unlocks the fields. The second tap takes it to 2, and
                // saveProfile sends the save. Each of those two methods acts at only one of the two
                // values.
                count++;
                makeTextViewEditable();
                saveProfile();
                picImageFL.setVisibility(View.GONE);
                break;

            // The next button submits the entry form with request code 1.
            case R.id.fl_go_to_next:
                getDataForUpdateProfile();
                break;
            case R.id.profile_image:
                // The photo picker opens only while editing. In view mode a tap on the picture
                // does nothing.
                if (count == 1) {
                    togglePhotoPicker();
                }
                break;
            case R.id.profile_name:
                picImageFL.setVisibility(View.GONE);
                break;

            case R.id.tv_camera:
                /*---------------------------for marsh mallow------------------------------------------*/
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // From Android 6 runtime permissions apply: the camera path needs write access
                    // (code 2) and the gallery read access (code 1). askForPermission opens the
                    // picker at once when the permission is held. Otherwise
                    // onRequestPermissionsResult opens it after the grant.
                    askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 2);

                } else {
                    openCamera();
                }
                break;
            case R.id.tv_gallery:
                /*------------------------- for marsh mallow------------------------------------------*/
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                } else {
                    fromGallery();
                }
                break;
            default:
                picImageFL.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Date picker for the entry form's birth date. It opens at today, but the latest day that can
     * be chosen is yesterday. The result is shown as a two-digit day, full month name and
     * four-digit year, and getDataForUpdateProfile converts it with AppUtils.getUserDob.
     */
    private void setUserDate() {
        final Calendar calendar = Calendar.getInstance();

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // DatePicker reports the month zero-based, as Calendar.set expects, so the value
                // passes through unchanged.
                newDate.set(year, month, dayOfMonth);
                SimpleDateFormat dateFormatter = new SimpleDateFormat("dd MMMM yyyy");
                dobET.setText(dateFormatter.format(newDate.getTime()));
            }

        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        Date d = new Date();//current date
        // The maximum is now minus one day. Opened at 10:00, for example, the maximum is 10:00 the
        // day before, so that day is the last one enabled.
        datePickerDialog.getDatePicker().setMaxDate(d.getTime() - DateUtils.DAY_IN_MILLIS);
        // setting upper limit 1 day before today
        datePickerDialog.show();
    }

    /**
     * The same picker for the profile view's birthday field, with the same limit of yesterday.
     */
    private void setUserBirthdayDate() {
        final Calendar calendar = Calendar.getInstance();

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, month, dayOfMonth);
                SimpleDateFormat dateFormatter = new SimpleDateFormat("dd MMMM yyyy");
                // saveProfile later passes this text through AppUtils.getUserDob before sending.
                etBirthdayValue.setText(dateFormatter.format(newDate.getTime()));
            }

        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        Date d = new Date();//current date
        datePickerDialog.getDatePicker().setMaxDate(d.getTime() - DateUtils.DAY_IN_MILLIS);
        // setting upper limit 1 day before today
        datePickerDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 215 is the GET_ACCOUNTS request code from signInWithFireBaseGoogle. When the
            // permission is now held, sign-in restarts.
            case 215:
                if (PermissionChecker.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PermissionChecker.PERMISSION_GRANTED) {
                    signInWithFireBaseGoogle();
                }
                break;
            case TWITTER:
                break;
            case PICK_FROM_CAMERA:
                if (resultCode == RESULT_OK) {
                    // Asks the media scanner to rescan external storage before cropping, and uses
                    // the mounted broadcast below KitKat.
                    if (AppUtils.isSdCardAvailable()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                        } else {
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                        }
                    }
                    // Crops the photo the camera wrote to mImageCaptureUri. The extras in data are
                    // not read on this path.
                    beginCrop(mImageCaptureUri);
                }
                // count is set to 1 even when the capture was cancelled. The picker opens only in
                // edit mode, so this keeps the fields in that mode and the next tap on done saves.
                count = 1;
                break;
            case PICK_FROM_FILE:
                if (resultCode == RESULT_OK) {
                    // The gallery returns the chosen image's URI in the result intent, and that
                    // URI goes straight to the cropper.
                    beginCrop(data.getData());
                }
                count = 1;
                break;
            case FB:
                // Passes the result to the Facebook SDK, which calls the onSuccess, onCancel or
                // onError registered in initializeFacebook.
                facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
                break;
            case Crop.REQUEST_CROP:
                // result of the image cropper; a cancelled crop keeps the picture chosen before
                if (resultCode == RESULT_OK)
                    handleCrop(outputUri);
                break;
            // Google sign-in result. A successful account goes on to Firebase through
            // firebaseAuthWithGoogle, while a failure is only logged and the screen stays as it
            // was.
            case RC_SIGN_IN:
                if (requestCode == RC_SIGN_IN) {
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                    try {
                        // Google Sign In was successful, authenticate with Firebase
                        GoogleSignInAccount account = task.getResult(ApiException.class);
                        firebaseAuthWithGoogle(account);
                        Log.w("Google", "Google sign in sucsess");

                    } catch (ApiException e) {
                        // Google Sign In failed, update UI appropriately
                        Log.w("Google", "Google sign in failed", e);

                    }
                }
                break;
        }
    }


    /**
     * Copies the Google profile into the entry form and submits it by the same path as the next
     * button, so it passes the same name check. dob is copied only when non-empty.
     */
    private void submitSocialProfile() {
        userNameET.setText(name);
        emailET.setText(userEmail);
        if (dob != null && dob.length() > 0) {
            dobET.setText(dob);
        }
        getDataForUpdateProfile();
    }

    //----------------GOOGLE SIGNIN-------------------------------------------------------

    private void initializeFirebaseApiClient() {
        // Asking for the ID token with the web client id gives the signed-in account the token
        // that firebaseAuthWithGoogle turns into a Firebase credential. The email scope fills the
        // account's address.
        mAuth = FirebaseAuth.getInstance();

        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle.
        // Failures it cannot resolve go to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this,  this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }


    /**
     * Starts Google sign-in only when GET_ACCOUNTS is held, and answers come to onActivityResult
     * under RC_SIGN_IN. Otherwise it requests the permission with code 215, and
     * onRequestPermissionsResult calls back here after a grant.
     */
    private void signInWithFireBaseGoogle() {
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PermissionChecker.PERMISSION_GRANTED) {
            //Start Activity
            startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient), RC_SIGN_IN);
        } else {
            int REQUEST_CODE_ASK_PERMISSIONS = 215;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.GET_ACCOUNTS}, REQUEST_CODE_ASK_PERMISSIONS);
        }
    }


    /*---------------------GOOGLE AND FACEBOOK-------------------------------------------------------*/

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("MyProfileActivity Test", "onConnectionFailed " + connectionResult.toString());
    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSignInClicked = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Checks storage permissions every time the screen starts. When one is missing,
        // isReadStorageAllowed requests it with code 10. The switch in onRequestPermissionsResult
        // has no step for a granted code 10, while a denial leads to the rationale dialog or the
        // settings snackbar.
        try {
            if (isReadStorageAllowed()) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when both permissions are held. Otherwise it requests read access if that
     * is missing, else write access, with code 10 and returns false.
     */
    private boolean isReadStorageAllowed() {
        //Getting the permission status
        int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        //If permission is granted returning true
        if (readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        //If permission is not granted, requesting it and returning false
        if (readPermission == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 10);
        } else if (writePermission == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
        }
        return false;
    }


    private void updateUI(FirebaseUser user) {
        // A null user, from a failed Firebase sign-in, changes nothing. A signed-in user fills
        // name, photo URL and email and triggers the form post.
        if (user != null) {

            name = user.getDisplayName();
            userProfilePicUrl = user.getPhotoUrl() != null ? user.getPhotoUrl().toString() : null;

            userEmail = user.getEmail();

            // These keys stay in the shared params map and go out with the request that
            // submitSocialProfile() sends next. fb_id and tw_id are blanked so only the Google id is
            // sent.
            params.put("g_id", user.getUid());
            params.put("tw_id", "");
            params.put("fb_id", "");
            submitSocialProfile();
        }
    }


    /**
     * Opens the image picker through a chooser. The chosen image returns under PICK_FROM_FILE and
     * goes to beginCrop, and setting count to 1 keeps edit mode.
     */
    private void fromGallery() {
        count = 1;
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(i, getResources().getString(R.string.image_action)), PICK_FROM_FILE);
    }

    /**
     * The square crop is written to a path from AppUtils.getFilePath. That URI is kept in
     * outputUri because handleCrop reads from there when the cropper answers under
     * Crop.REQUEST_CROP.
     */
    private void beginCrop(Uri source) {
        outputUri = Uri.fromFile(new File(AppUtils.getFilePath()));
        new Crop(source).output(outputUri).asSquare().start(this);
    }

    /**
     * Decodes the cropped image with AppUtils.decodeFile at 200 by 200, saves it for upload and
     * shows it. A null source does nothing, and any exception is only printed, so the picture and
     * file stay as they were.
     */
    private void handleCrop(Uri source) {
        if (source != null) {
            try {
                thumbNailImage = source.getPath();
                Bitmap bitmap = AppUtils.decodeFile(thumbNailImage, 200, 200);
                // If saving fails, saveProfilePic returns null, and the next save goes out as a
                // plain post without a picture.
                file = saveProfilePic(bitmap, "profile_pic");
                new LruBitmapCache().put("profile_pic", bitmap);
                profileImageIV.setImageBitmap(bitmap);
                picImageFL.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 named fileName plus .jpg in the app's files
     * directory, replacing any earlier one, and returns it. For example, "profile_pic" becomes
     * profile_pic.jpg. On any exception it closes the stream and returns null.
     */
    private File saveProfilePic(Bitmap bitmap, String fileName) {
        File f = NexgTvApplication.getInstance().getFilesDir();
        File file = new File(f, fileName + ".jpg");
        OutputStream fos = null;
        try {
            fos = new FileOutputStream(file);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            return file;
        } catch (Exception e) {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException ignored) {
            }
            return null;
        }
    }


    /**
     * Every UPDATE_PROFILE answer arrives here with its request code: 1 from the entry form or
     * Google, 3 from a plain edit save, 10 from a photo upload or Facebook. Codes 200 and 212
     * cache the answer, and 201 and 220 end the session. Any other code leaves edit mode without
     * refreshing.
     */
    @Override
    public void onResponse(String response, int requestCode) {
        // Nothing runs once the activity is finishing, so a late answer does not touch its views.
        if (!isFinishing() && response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("error_code").equals("200") || jsonObject.getString("error_code").equals("212")) {
                    // Cached before the views update, so onCreate on the next visit picks the
                    // profile layout and fills it from this answer.
                    AppSharedPrefrence.putString(MyProfileActivity.this, AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO, response);
                    // Code 1 means the entry form was submitted, so the screen switches to the
                    // profile view.
                    if (requestCode == 1) {
                        loginLayoutSV.setVisibility(View.GONE);
                        nonLoginLayoutSV.setVisibility(View.VISIBLE);
                        setProfileInfo(response);
                        progressDialog.dismiss();
                    } else if (requestCode == 3) {
                        edit.setBackgroundResource(R.drawable.ic_edit);
                        nameET.setEnabled(false);
                        etEmailId.setEnabled(false);
                        etBirthdayValue.setEnabled(false);
                        count = 0;
                        setProfileInfo(response);
                        progressDialog.dismiss();
                    } else if (requestCode == 4) {
                        isCrossClicked = false;
                        edit.setBackgroundResource(R.drawable.ic_edit);
                        nameET.setEnabled(false);
                        etEmailId.setEnabled(false);
                        etBirthdayValue.setEnabled(false);
                        count = 0;
                        profileImageIV.setImageResource(R.drawable.user_avtar);
                        setProfileInfo(response);
                        progressDialog.dismiss();
                    } else if (requestCode == 10) {
                        count = 0;
                        nameET.setEnabled(false);
                        etEmailId.setEnabled(false);
                        etBirthdayValue.setEnabled(false);
                        edit.setBackgroundResource(R.drawable.ic_edit);
                        try {
                            JSONObject fbLoginResult = new JSONObject(response);
                            if (fbLoginResult.getString("error_code").equals("200")) {
                                JSONObject result = fbLoginResult.getJSONObject("result");
                                etEmailId.setText(result.getString("email"));
                                nameET.setText(result.getString("first_name"));
                                fb_id = result.getString("fb_id");
                                gplus_id = result.getString("g_id");
                                twitter_id = result.getString("tw_id");
                                String birthdayValue = result.getString("dob");
                                if (birthdayValue != null) {
                                    etBirthdayValue.setText(AppUtils.getUserFormatedDob(birthdayValue, true));
                                }
                                String imageURL = result.getString("user_image");

                                if (imageURL != null && !imageURL.equalsIgnoreCase("")) {
                                    // Loads the photo through the application's Volley
                                    // ImageLoader. Passing 0 and 0 requests no resizing.
                                    NexgTvApplication.getInstance().getImageLoader().get(imageURL, new ImageLoader.ImageListener() {
                                        @Override
                                        public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
                                            // Volley's ImageLoader calls onResponse once straight
                                            // away, with a null bitmap on a cache miss, and again
                                            // when loading ends. The avatar branch therefore first
                                            // serves as a placeholder.
                                            if (response.getBitmap() != null) {
                                                profileImageIV.setImageBitmap(response.getBitmap());
                                                userImageRL.setBackgroundColor(getResources().getColor(R.color.drawer_header));
                                                if (Build.VERSION.SDK_INT >= 21) {

                                                    Window window = MyProfileActivity.this.getWindow();
                                                    // clear FLAG_TRANSLUCENT_STATUS flag:
                                                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                                                    // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
                                                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                                                    // finally change the color
                                                    window.setStatusBarColor(MyProfileActivity.this.getResources().getColor(R.color.drawer_header_dark));

                                                }
                                                toolbar.setBackgroundColor(getResources().getColor(R.color.drawer_header));
                                            } else {
                                                profileImageIV.setImageResource(R.drawable.user_avtar);
                                                userImageRL.setBackgroundColor(getResources().getColor(R.color.color_profile_bg));
                                                if (Build.VERSION.SDK_INT >= 21) {

                                                    Window window = MyProfileActivity.this.getWindow();
                                                    // clear FLAG_TRANSLUCENT_STATUS flag:
                                                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                                                    // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
                                                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                                                    // finally change the color
                                                    window.setStatusBarColor(MyProfileActivity.this.getResources().getColor(R.color.dark_grey));

                                                }
                                                toolbar.setBackgroundColor(getResources().getColor(R.color.color_profile_bg));
                                            }
                                        }

                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            profileImageIV.setImageResource(R.drawable.user_avtar);
                                            userImageRL.setBackgroundColor(getResources().getColor(R.color.color_profile_bg));
                                        }
                                    }, 0, 0);
                                }
                                progressDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    AppSharedPrefrence.putString(MyProfileActivity.this, AppSharedPrefrence.PREF_KEY.USER_PROFILE_INFO, response);
                } else if (jsonObject.getString("error_code").equals("201") || jsonObject.getString("error_code").equals("220")) {
                    AppSharedPrefrence.clearAllPrefs(MyProfileActivity.this);
                    startActivity(new Intent(this, SplashActivity.class));
                    finish();
                } else {
                    // Any other code leaves edit mode and also drops the removal flag, so a later
                    // save does not ask to remove the picture.
                    isCrossClicked = false;
                    edit.setBackgroundResource(R.drawable.ic_edit);
                    nameET.setEnabled(false);
                    etEmailId.setEnabled(false);
                    etBirthdayValue.setEnabled(false);
                    count = 0;
                    progressDialog.dismiss();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after every answer, parsed or not: closes the dialog and hides the edit
            // underlines.
            progressDialog.dismiss();
            line_name.setVisibility(View.GONE);
            line_email.setVisibility(View.GONE);
            line_birthday.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(String error, int requestCode) {
        // On failure the dialog closes, and count goes back to 1 for each request code this screen
        // sends. The fields stay unlocked, and the next tap on done raises count to 2 and retries.
        if (!isFinishing()) {
            progressDialog.dismiss();
            if (requestCode == 3 || requestCode == 1) {
                count = 1;
            } else if (requestCode == 10) {
                count = 1;
            } else if (requestCode == 4) {
                count = 1;
            }
        }
    }

    /**
     * Fills the profile view from an answer with error_code 200 or 212: name, email, the three
     * social ids that makeTextViewEditable checks, the birthday through
     * AppUtils.getUserFormatedDob, and the photo. A loaded bitmap brings the drawer_header
     * colours, and no image brings the avatar with color_profile_bg. JSON errors are only printed,
     * possibly after some fields were already set.
     */
    private void setProfileInfo(String response) {
        try {
            JSONObject profileResponse = new JSONObject(response);
            if (profileResponse.getString("error_code").equals("200") || profileResponse.getString("error_code").equals("212")) {

                JSONObject resultObject = profileResponse.getJSONObject("result");

                etEmailId.setText(resultObject.getString("email"));
                nameET.setText(resultObject.getString("first_name"));
                fb_id = resultObject.getString("fb_id");
                gplus_id = resultObject.getString("g_id");
                twitter_id = resultObject.getString("tw_id");
                String birthdayValue = resultObject.getString("dob");
                // A blank or whitespace-only dob leaves the birthday field as it was.
                if (birthdayValue != null && birthdayValue.trim().length() > 0) {
                    etBirthdayValue.setText(AppUtils.getUserFormatedDob(birthdayValue, true));
                }

                String imageURL = resultObject.getString("user_image");

                if (imageURL != null && imageURL.length() > 0) {
                    // As in onResponse, the null-bitmap branch runs first as a placeholder while
                    // the image loads.
                    NexgTvApplication.getInstance().getImageLoader().get(imageURL, new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
                            if (response.getBitmap() != null) {
                                profileImageIV.setImageBitmap(response.getBitmap());
                                userImageRL.setBackgroundColor(getResources().getColor(R.color.drawer_header));
                                if (Build.VERSION.SDK_INT >= 21) {

                                    Window window = MyProfileActivity.this.getWindow();
                                    // clear FLAG_TRANSLUCENT_STATUS flag:
                                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                                    // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
                                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                                    // finally change the color
                                    window.setStatusBarColor(MyProfileActivity.this.getResources().getColor(R.color.drawer_header_dark));

                                }
                                toolbar.setBackgroundColor(getResources().getColor(R.color.drawer_header));
                            } else {
                                profileImageIV.setImageResource(R.drawable.user_avtar);
                                userImageRL.setBackgroundColor(getResources().getColor(R.color.color_profile_bg));
                                if (Build.VERSION.SDK_INT >= 21) {

                                    Window window = MyProfileActivity.this.getWindow();
                                    // clear FLAG_TRANSLUCENT_STATUS flag:
                                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                                    // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
                                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                                    // finally change the color
                                    window.setStatusBarColor(MyProfileActivity.this.getResources().getColor(R.color.dark_grey));

                                }
                                toolbar.setBackgroundColor(getResources().getColor(R.color.color_profile_bg));
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed load shows the avatar and plain background but leaves the
                            // toolbar and status-bar colours as they were.
                            profileImageIV.setImageResource(R.drawable.user_avtar);
                            userImageRL.setBackgroundColor(getResources().getColor(R.color.color_profile_bg));
                        }
                    }, 0, 0);
                } else {
                    // With no image URL, the avatar is shown with the plain profile colours.
                    profileImageIV.setImageResource(R.drawable.user_avtar);
                    userImageRL.setBackgroundColor(getResources().getColor(R.color.color_profile_bg));
                    if (Build.VERSION.SDK_INT >= 21) {

                        Window window = MyProfileActivity.this.getWindow();
                        // clear FLAG_TRANSLUCENT_STATUS flag:
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                        // finally change the color
                        window.setStatusBarColor(MyProfileActivity.this.getResources().getColor(R.color.dark_grey));

                    }
                    toolbar.setBackgroundColor(getResources().getColor(R.color.color_profile_bg));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Submits the entry form with request code 1. It adds to the shared params map, so ids left
     * there by updateUI are sent too. Name is required, and an invalid email only shows a toast
     * and is left out. dob is added only when AppUtils.getUserDob returns non-null for the field
     * text.
     */
    private void getDataForUpdateProfile() {
        params.put("pin", "");
        if (userNameET.getText().toString().trim() != null) {
            params.put("first_name", userNameET.getText().toString().trim());
        }
        if (AppUtils.getUserDob(dobET.getText().toString().trim()) != null) {
            params.put("dob", AppUtils.getUserDob(dobET.getText().toString().trim()));
        }
        if (emailET.getText().toString().trim().length() > 0) {
            if (Patterns.EMAIL_ADDRESS.matcher(emailET.getText().toString().trim()).matches()) {
                params.put("email", emailET.getText().toString().trim());
            } else {
                Toast.makeText(this, R.string.invalid_email, Toast.LENGTH_SHORT).show();
            }
        }

        // Set by Google sign-in, or by the Facebook path when no picture object came back.
        if (userProfilePicUrl != null) {
            params.put("social_image_url", userProfilePicUrl);
        }
        params.put("plateform", "mobile_app");
        params.put("catlogue", AppConstants.catalogue_login);
        if (userNameET.getText().toString().trim() != null && userNameET.getText().toString().trim().length() > 0) {
            progressDialog.show();
            ApiCall.getInstance().makePostRequest(this, ApiConstants.API_ADDRESS.UPDATE_PROFILE.path, params, header, this, "ProfileActivity", 1);
        } else {
            Toast.makeText(this, getResources().getString(R.string.tv_enter_details), Toast.LENGTH_SHORT).show();
        }
    }

    private void togglePhotoPicker() {
        // Opening or closing the picker sets count to 1, keeping the screen in edit mode.
        // INVISIBLE and GONE both count as hidden.
        count = 1;
        if (picImageFL.getVisibility() != View.INVISIBLE && picImageFL.getVisibility() != View.GONE) {
            picImageFL.setVisibility(View.GONE);
        } else {
            picImageFL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Exchanges the Google ID token for a Firebase credential. On success the Firebase user goes
     * to updateUI and on to the form post. On failure a toast appears, and updateUI with null
     * changes nothing. Passing this activity to addOnCompleteListener removes the listener when
     * the activity stops.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d("MyProfileActivity Test", "firebaseAuthWithGoogle:" + acct.getId());

                AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d("MyProfileActivity Test", "signInWithCredential:success");
                            FirebaseUser user = mAuth.getCurrentUser();
                            updateUI(user);
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w("MyProfileActivity Test", "signInWithCredential:failure", task.getException());
                            Toast.makeText(MyProfileActivity.this, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                            updateUI(null);
                        }

                    }
                });
    }


    /**
     * Requests the permission when it is missing, whether or not a rationale is due. When it is
     * already held, code 1 opens the gallery, code 2 the camera, and any other code does nothing.
     */
    private void askForPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            //This is called if user has denied the permission before
            //In this case I am just asking the permission again
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);

            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
        } else if (requestCode == 1) {
            fromGallery();
        } else if (requestCode == 2) {
            openCamera();
        }
    }

    /**
     * Judges the result by the current state of the first permission, not by grantResults. A grant
     * continues the action for codes 1, 2 and 215. A denial that still allows a rationale shows
     * showAlertDialog, and one that does not shows a snackbar linking to the app's settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request comes back with no permissions
        if (permissions.length == 0)
            return;
        if (ActivityCompat.checkSelfPermission(MyProfileActivity.this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 1:
                    fromGallery();
                    break;
                case 2:
                    openCamera();
                    break;
                case 215:
                    signInWithFireBaseGoogle();
                    break;
            }

        } else if (ActivityCompat.shouldShowRequestPermissionRationale(MyProfileActivity.this, permissions[0])) {
            showAlertDialog(permissions[0], requestCode);

        } else {
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                    "You have previously declined this permission. If you wish to change profile photo then go to \"permissions' in the app settings on your device to give your approval.",
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction("Settings", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the system details page for the package named here, where the
                            // permission can be granted by hand.
                            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:" + "com.lorrilix.music")));
                        }
                    });

            View snackbarView = snackbar.getView();

            TextView textView = snackbarView.findViewById(R.id.snackbar_text);
            //Set the max numbe of lines for TextView
            textView.setMaxLines(5);
            snackbar.show();
        }
    }

    /**
     * From Android 7 a file URI cannot be handed to another app, so the photo path is shared
     * through FileProvider. Its authority, the package name plus .provider, must match a provider
     * declared for the app. The camera writes to that URI, and onActivityResult crops it. A
     * missing camera app only prints the exception.
     */
    private void openCamera() {
        count = 1;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                File photoFile = new File(AppUtils.getFilePath());
                mImageCaptureUri = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".provider", photoFile);
            } else {
                mImageCaptureUri = Uri.fromFile(new File(AppUtils.getFilePath()));
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, PICK_FROM_CAMERA);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks whether the user really means to deny. Yes closes the dialog, and No calls
     * askForPermission again with the same permission and code.
     */
    private void showAlertDialog(final String permission, final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("You will not be able to add or edit your profile picture if you deny this permission. \nDo you still want to deny access?");
        builder.setCancelable(false);
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                    }

                });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                askForPermission(permission, requestCode);
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Turns the Facebook Graph profile into an update post with request code 10. It builds its own
     * params map, so nothing left in the field map is sent. A missing or blank name aborts with a
     * toast, while email and picture are optional.
     */
    private void setProfileInfoOnServer(JSONObject profile) {
        if (profile != null) {
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("plateform", "mobile_app");
                params.put("catlogue", AppConstants.catalogue_login);
                if (profile.has("name") && profile.getString("name").trim().length() > 0) {
                    params.put("first_name", profile.getString("name"));
                } else {
                    Toast.makeText(this, "Could not found name from facebook, please try again!.", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (profile.has("email") && profile.getString("email").trim().length() > 0) {
                    params.put("email", profile.getString("email"));
                }
                if (profile.has("picture")) {
                    if (profile.getJSONObject("picture").has("data")) {
                        if (profile.getJSONObject("picture").getJSONObject("data").has("url")) {
                            String imageUrlString = profile.getJSONObject("picture").getJSONObject("data").getString("url");
                            if (imageUrlString.contains("height=50&width=50")) {
                                // Asks for a larger picture: a URL containing height=50&width=50
                                // gets height=200&width=200 in its place, and other URLs are sent
                                // unchanged.
                                imageUrlString = imageUrlString.replace("height=50&width=50", "height=200&width=200");
                            }
                            params.put("social_image_url", imageUrlString);
                        }
                    }
                } else {
                    // With no picture object, a Graph picture URL for the id goes into
                    // userProfilePicUrl, which getDataForUpdateProfile sends, not into this
                    // request.
                    if (profile.has("id")) {
                        userProfilePicUrl = "https://graph.facebook.com/" + profile.getString("id") + "/picture?width=200";
                    }
                }
                // Links the account to Facebook by sending fb_id and blanking the other two ids.
                if (profile.has("id")) {
                    params.put("g_id", "");
                    params.put("tw_id", "");
                    params.put("fb_id", profile.getString("id"));

                }

                // The Graph callback can arrive after the screen closed, and then nothing is sent.
                if (!MyProfileActivity.this.isFinishing()) {
                    progressDialog.show();
                    ApiCall.getInstance().makePostRequest(this, ApiConstants.API_ADDRESS.UPDATE_PROFILE.path, params, header, this, "ProfileActivity", 10);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any JSON or other error while building the request shows the login-failed toast,
                // and nothing is sent.
                Toast.makeText(this, getString(R.string.fb_login_failed), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.fb_login_no_response), Toast.LENGTH_SHORT).show();
        }
    }
}
