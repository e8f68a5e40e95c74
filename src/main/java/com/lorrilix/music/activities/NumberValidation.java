/*
 * Collects a mobile number and an operator, posts them to the send-code endpoint, and on success
 * stores the number, the operator and the returned session id before closing with RESULT_OK.
 * onCreate fills the spinner with a prompt followed by the "operators" extra and keeps
 * "operatorsNames" as the values to send. The spinner position is mapped back to operatorsNames by
 * subtracting one. The fields mobile and operator hold what sendOtp sent, so that onResponse
 * stores those exact values rather than rereading the views.
 */
package com.lorrilix.music.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the mobile number and the operator and requests a one-time code for them. Extras:
 * "operators" (full names shown) and "operatorsNames" (names sent), parallel lists; "mobile"
 * prefills the number. RESULT_OK once the code is sent; back gives RESULT_CANCELED.
 */
public class NumberValidation extends AppCompatActivity implements ApiResponseListener {
    /**
     * Input for the number; sendOtp trims its text before sending.
     */
    private EditText et_mobile;
    private Spinner sp_operator;
    /**
     * Names sent to the server, indexed like the spinner minus its prompt; never null after
     * onCreate, so sendOtp can size-check it without a null check.
     */
    private ArrayList<String> operatorsNames;
    /**
     * Set in sendOtp and read back in onResponse, so they record the request in flight, not what
     * the views show when the reply arrives.
     */
    private String mobile, operator;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number_validation);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Status bar colouring needs API 21 or higher; older devices keep the default bar and only
        // the toolbar is tinted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.tab_tv_guide_dark));
        }
        toolbar.setBackgroundColor(getResources().getColor(R.color.tab_tv_guide));
        toolbar.setTitle(getResources().getString(R.string.number_validation_title));
        toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
        toolbar.setNavigationIcon(R.drawable.back1);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closing here sets no result, so the caller receives RESULT_CANCELED.
                finish();
            }
        });
        et_mobile = findViewById(R.id.et_mobile);
        sp_operator = findViewById(R.id.sp_operator);

        // Position 0 is the prompt; operator i is at position i + 1
        ArrayList<String> shown = new ArrayList<>();
        shown.add(getResources().getString(R.string.select_operator));
        ArrayList<String> operators = getIntent().getStringArrayListExtra("operators");
        if (operators != null) shown.addAll(operators);
        operatorsNames = getIntent().getStringArrayListExtra("operatorsNames");
        // A missing extra becomes an empty list, so every operator pick is rejected by the range
        // check in sendOtp.
        if (operatorsNames == null) operatorsNames = new ArrayList<>();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, shown);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_operator.setAdapter(adapter);
        if (getIntent().getStringExtra("mobile") != null)
            et_mobile.setText(getIntent().getStringExtra("mobile"));
        // Coming from a known number ("phone"), the stored number and operator are preselected
        if ("phone".equals(getIntent().getStringExtra("from"))) {
            String saved = AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.MOBILE_NUMBER);
            if (saved != null) et_mobile.setText(saved);
            // indexOf returns -1 for an unknown or missing stored operator, so the selection
            // becomes 0, the prompt; a match at index 2 selects position 3.
            sp_operator.setSelection(operatorsNames.indexOf(AppSharedPrefrence.getString(this, "selectedOperator")) + 1);
        }

        findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendOtp();
            }
        });
    }

    private void sendOtp() {
        mobile = et_mobile.getText().toString().trim();
        int position = sp_operator.getSelectedItemPosition();
        // Rejects the prompt (0) and any shown entry without a matching name, e.g. four operators
        // shown but three names makes position 4 invalid.
        if (position < 1 || position > operatorsNames.size()) {
            AppUtils.showToast(this, getResources().getString(R.string.select_operator));
            return;
        }
        // Position 2 maps to operatorsNames.get(1).
        operator = operatorsNames.get(position - 1);
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("operator", operator);
        params.put("plateform", "mobile_app");
        params.put("catlogue", AppConstants.catalogue);
        Map<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        // The session id stored by an earlier successful call is sent back as the authorization
        // header.
        headers.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        ApiCall.getInstance().makePostRequest(this, ApiConstants.API_ADDRESS.SEND_OTP.path, params, headers, this, "sendOtp", 1);
    }

    @Override
    public void onResponse(String response, int reqcode) {
        try {
            JSONObject json = new JSONObject(response);
            // optInt returns 0 when "error_code" is missing, so such a reply takes the error
            // branch and shows "error_message", or an empty string if that is missing too.
            if (json.optInt("error_code") == 200) {
                AppSharedPrefrence.putString(this, AppSharedPrefrence.PREF_KEY.MOBILE_NUMBER, mobile);
                AppSharedPrefrence.putString(this, "selectedOperator", operator);
                // getString throws if "session_id" is absent; the number and operator are already
                // stored by then, and the catch leaves the activity open with no message.
                AppSharedPrefrence.putString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID, json.getString("session_id"));
                setResult(RESULT_OK);
                finish();
            } else {
                AppUtils.showToast(this, json.optString("error_message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String errorMessage, int reqcode) {
        AppUtils.showToast(this, errorMessage);
    }
}
