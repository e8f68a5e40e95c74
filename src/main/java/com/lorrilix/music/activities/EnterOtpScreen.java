/*
 * Collects a one-time code, posts it with the stored session id to the verify-OTP endpoint through
 * ApiCall, and finishes with RESULT_OK when the reply's error_code is 200. The activity is its own
 * ApiResponseListener, so the reply to the request made in verifyOtp arrives in onResponse or
 * onError. Any other error code shows the server's message and leaves the screen open for another
 * try.
 */
package com.lorrilix.music.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorrilix.music.R;
import com.lorrilix.music.interfaces.ApiResponseListener;
import com.lorrilix.music.utils.ApiCall;
import com.lorrilix.music.utils.ApiConstants;
import com.lorrilix.music.utils.AppConstants;
import com.lorrilix.music.utils.AppSharedPrefrence;
import com.lorrilix.music.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Verifies the one-time code of the stored session. RESULT_OK once verified; back gives
 * RESULT_CANCELED.
 */
public class EnterOtpScreen extends AppCompatActivity implements ApiResponseListener {
    private EditText et_otp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_otp);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // setStatusBarColor exists only from API 21, and the colour only shows when the window
        // draws system bar backgrounds and the status bar is not translucent, hence the two flag
        // changes first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.tab_tv_guide_dark));
        }
        toolbar.setBackgroundColor(getResources().getColor(R.color.tab_tv_guide));
        toolbar.setTitle(getResources().getString(R.string.enter_otp_title));
        toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
        toolbar.setNavigationIcon(R.drawable.back1);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // No result is set, so the caller gets RESULT_CANCELED, the same as with the back
                // key.
                finish();
            }
        });
        et_otp = findViewById(R.id.et_otp);
        findViewById(R.id.btn_verify).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                verifyOtp();
            }
        });
    }

    private void verifyOtp() {
        String otp = et_otp.getText().toString().trim();
        // An empty or all-space entry shows a toast and sends nothing.
        if (otp.length() == 0) {
            AppUtils.showToast(this, getResources().getString(R.string.enter_otp));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("otp", otp);
        params.put("plateform", "mobile_app");
        params.put("catlogue", AppConstants.catalogue);
        Map<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        // The session id saved under OTP_SESSION_ID goes in the authorization header; the code
        // field alone does not say which session it belongs to.
        headers.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        // The tag and request code 1 come back with the reply; this screen makes only this one
        // request, so onResponse does not check the code.
        ApiCall.getInstance().makePostRequest(this, ApiConstants.API_ADDRESS.VERIFY_OTP.path, params, headers, this, "verifyOtp", 1);
    }

    @Override
    public void onResponse(String response, int reqcode) {
        try {
            JSONObject json = new JSONObject(response);
            // optInt gives 0 when error_code is missing or not a number, so such a reply takes the
            // else branch, where optString gives "" for a missing error_message.
            if (json.optInt("error_code") == 200) {
                setResult(RESULT_OK);
                finish();
            } else {
                AppUtils.showToast(this, json.optString("error_message"));
            }
        } catch (JSONException e) {
            // A reply that is not a JSON object is only logged; the user sees no message.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String errorMessage, int reqcode) {
        AppUtils.showToast(this, errorMessage);
    }
}
