package com.lorrilix.music.firebase;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorrilix.music.application.NexgTvApplication;

/**
 * Logs screen views. screen_class is the given name; screen_name is the application's screen-name
 * stack joined with " > " (the given name when the stack is empty).
 */
public class MyFirebaseTracker {
    private final Activity activity;

    public MyFirebaseTracker(Activity activity) {
        this.activity = activity;
    }

    public void trackScreenView(String screenName) {
        NexgTvApplication app = NexgTvApplication.getInstance();
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenName);
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, app != null && !app.screensStrings.isEmpty()
                ? TextUtils.join(" > ", app.screensStrings) : screenName);
        FirebaseAnalytics.getInstance(activity != null ? activity : app).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }
}
