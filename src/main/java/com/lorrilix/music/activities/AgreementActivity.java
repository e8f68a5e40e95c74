package com.lorrilix.music.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrilix.music.R;
import com.lorrilix.music.utils.AppSharedPrefrence;

/**
 * Terms screen shown by MainScreen while the "accept" count is 1. Accepting sets it to 2, so the
 * screen is not shown again, and goes on to SplashActivity.
 */
public class AgreementActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        findViewById(R.id.btn_accept).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppSharedPrefrence.putCount(AgreementActivity.this, "accept", 2);
                startActivity(new Intent(AgreementActivity.this, SplashActivity.class));
                finish();
            }
        });
    }
}
