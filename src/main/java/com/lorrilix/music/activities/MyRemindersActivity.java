/*
 * Shows the user's reminders from the server in a list, with an empty-state panel when there are
 * none. onCreate styles the toolbar and wires the "add reminder" text to finish with RESULT_OK. It
 * then calls getMyReminders, which sends a GET with the session header, and the reply comes back
 * through onResponse or onError. A code other than 200, a null result, a parse error and a failed
 * request all end in the same "nothing" empty state. The progress bar is hidden in every case.
 */
package com.lorrilix.music.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorrilix.music.R;
import com.lorrilix.music.adapters.MyRemindersAdapter;
import com.lorrilix.music.interfaces.ApiResponseListener;
import com.lorrilix.music.models.MyReminderResponseModel;
import com.lorrilix.music.utils.ApiCall;
import com.lorrilix.music.utils.ApiConstants;
import com.lorrilix.music.utils.AppSharedPrefrence;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MyRemindersActivity extends AppCompatActivity implements ApiResponseListener{
    private Toolbar toolbar;
    private ListView listView;
    TextView empty_state_text;
    ProgressBar bar;
    LinearLayout lin_empty_state;
    private TextView tv_add_reminder;
    private MyRemindersAdapter mAdapter;
    private ObjectMapper objectMapper;
    private MyReminderResponseModel responseModel;


    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_reminders);

        toolbar = findViewById(R.id.toolbar);
        bar = findViewById(R.id.progressBar);
        empty_state_text = findViewById(R.id.empty_text);
        lin_empty_state = findViewById(R.id.empty_state);
        // The empty-state panel gets a white background, but it only becomes visible through the
        // failure paths below.
        lin_empty_state.setBackgroundColor(getResources().getColor(R.color.white));
        listView = findViewById(R.id.listView);
        tv_add_reminder = findViewById(R.id.tv_add_reminder);
        if (toolbar != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(this.getResources().getColor(R.color.tab_tv_guide_dark));
            }

            toolbar.setBackgroundColor(this.getResources().getColor(R.color.tab_tv_guide));
            toolbar.setTitle(this.getResources().getString(R.string.my_reminder));
            toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
            toolbar.setNavigationIcon(R.drawable.back1);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    MyRemindersActivity.this.finish();
                }
            });
        }
        // Returns RESULT_OK with an empty intent; the toolbar arrow finishes without a result,
        // which reaches the caller as RESULT_CANCELED, so the caller can tell the two apart.
        tv_add_reminder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent resultIntent = new Intent();
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        });

        getMyReminders();
    }


    private void getMyReminders() {
        bar.setVisibility(View.VISIBLE);
        // The reminder request sends no query parameters, only the two headers.
        HashMap<String, String> params = new HashMap<>();
        Map<String, String> headerparams = new HashMap<>();
        headerparams.put("appinventiv", "lorrilix");
        headerparams.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        // Tag "getPack" with request code 2; onResponse does not check the code and parses every
        // reply as a reminder list.
        ApiCall.getInstance().makeGetRequest(this, ApiConstants.API_ADDRESS.REMINDER.path, params, headerparams, this, "getPack", 2);
    }

    public void onResponse(String response, int reqcode) throws IOException {

        try {
            responseModel = new ObjectMapper().readValue(response, MyReminderResponseModel.class);
            // Both checks are needed: a 200 reply with a null result goes to the empty state
            // instead of reaching the adapter.
            if (responseModel.error_code == 200 && responseModel.result != null) {
                mAdapter = new MyRemindersAdapter(this,responseModel.result);
                listView.setAdapter(mAdapter);

            } else {
                lin_empty_state.setVisibility(View.VISIBLE);
                empty_state_text.setText(getResources().getString(R.string.nothing));
            }
        } catch (IOException e) {
            // A reply that cannot be parsed is shown like an empty list.
            e.printStackTrace();
            lin_empty_state.setVisibility(View.VISIBLE);
            empty_state_text.setText(getResources().getString(R.string.nothing));
        }
        bar.setVisibility(View.GONE);
    }

    @Override
    public void onError(String errorMessage, int reqcode) {
        // A failed request gets the same empty state as an empty reply, with no error message
        // shown.
        bar.setVisibility(View.GONE);
        lin_empty_state.setVisibility(View.VISIBLE);
        empty_state_text.setText(getResources().getString(R.string.nothing));

    }

}
