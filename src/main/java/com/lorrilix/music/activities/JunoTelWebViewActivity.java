/*
 * Shows a web page in a WebView under a themed toolbar, taking the address from the "url" extra of
 * the launching intent. onCreate styles the toolbar and status bar, turns on JavaScript and loads
 * the page. It then attaches a chrome client that drives the progress bar and a RealWebViewClient
 * that keeps link navigation inside the WebView. Back presses step back through the WebView's
 * history before leaving the screen. A page can close the screen with RESULT_OK by calling
 * performClick on the JavaScript object "submitB", which is registered on each navigation.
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
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorrilix.music.R;

public class JunoTelWebViewActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private WebView packWebView;
    /**
     * Address read from the intent extra "url" and loaded once in onCreate.
     */
    String url;
    ProgressBar bar;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_faq);
        toolbar = findViewById(R.id.toolbar);
        bar = findViewById(R.id.bar);
        url = getIntent().getStringExtra("url");

        // Toolbar and status bar styling only run when the layout has a toolbar; the WebView setup
        // below runs either way.
        if (toolbar != null) {
            // The status bar colour call is a Lollipop (API 21) window API, so older devices keep
            // the default status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(this.getResources().getColor(R.color.tab_tv_guide_dark));
            }

            toolbar.setBackgroundColor(this.getResources().getColor(R.color.tab_tv_guide));
            toolbar.setTitle(this.getResources().getString(R.string.app_name));
            toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
            toolbar.setNavigationIcon(R.drawable.back1);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    JunoTelWebViewActivity.this.finish();
                }
            });
        }

        packWebView = findViewById(R.id.PackWeb);

        WebSettings webSettings = packWebView.getSettings();
        // JavaScript has to be on for the page to reach the "submitB" bridge added in
        // RealWebViewClient.
        webSettings.setJavaScriptEnabled(true);
        try {
            packWebView.loadUrl(url);
            packWebView.setWebViewClient(new JunoTelWebViewActivity.RealWebViewClient());
            packWebView.setWebChromeClient(new WebChromeClient() {
                // progress runs from 0 to 100, and multiplying by 100 maps it onto the activity's
                // 0–10000 progress scale, so 45 becomes 4500; the bar is shown on each update and
                // hidden when progress reaches 100.
                public void onProgressChanged(WebView view, int progress) {
                    JunoTelWebViewActivity.this.setProgress(progress * 100);
                    JunoTelWebViewActivity.this.bar.setVisibility(View.VISIBLE);
                    if(progress == 100){
                        JunoTelWebViewActivity.this.bar.setVisibility(View.GONE);

                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // Steps back through the page history while there is one; otherwise the normal back
        // handling closes the activity.
        if (packWebView != null & packWebView.canGoBack()) {
            packWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
    private class RealWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String urlNewString) {

            webView.loadUrl(urlNewString);
            // Lets the page close this screen with an OK result
            webView.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void performClick() {
                    // The result intent carries no extras, so the caller only learns RESULT_OK.
                    Intent returnIntent = new Intent();
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
            }, "submitB");

            return true;
        }
    }
}
