package com.lorrilix.music.activities;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.lorrilix.music.utils.ApiConstants;

/**
 * The vouchers' FAQ page: JunoTelWebViewActivity showing the server's FAQ page when no "url" extra
 * is given.
 */
public class VoucherFAQActivity extends JunoTelWebViewActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (getIntent().getStringExtra("url") == null)
            getIntent().putExtra("url", ApiConstants.getBaseUrl() + ApiConstants.API_ADDRESS.FAQ.path);
        super.onCreate(savedInstanceState);
    }
}
