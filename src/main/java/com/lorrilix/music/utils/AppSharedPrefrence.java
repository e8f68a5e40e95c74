/*
 * Stores and reads app-wide values in one private SharedPreferences file. Each call goes through
 * the application context, so callers holding any Context share the same store. Writes use
 * apply(), so later reads in this process see them at once while saving to disk happens in the
 * background.
 */
package com.lorrilix.music.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's one preferences file. Typed keys read null when unset, raw string keys read "", counts 1 (a first launch). */
public class AppSharedPrefrence {
    private static final String FILE = "lorrilix_prefs";

    /**
     * Enum keys are stored under their name(). A raw String key equal to, e.g., "MOBILE_NUMBER"
     * therefore addresses the same entry, but reads "" instead of null when it is unset.
     */
    public enum PREF_KEY {OTP_SESSION_ID, USER_PROFILE_INFO, MOBILE_NUMBER}

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, PREF_KEY key) {
        return prefs(context).getString(key.name(), null);
    }

    public static void putString(Context context, PREF_KEY key, String value) {
        prefs(context).edit().putString(key.name(), value).apply();
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getCount(Context context, String key) {
        return prefs(context).getInt(key, 1);
    }

    public static void putCount(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Removes every entry, enum and string keys alike, so afterwards getCount reads 1 again and
     * getBoolean reads false.
     */
    public static void clearAllPrefs(Context context) {
        prefs(context).edit().clear().apply();
    }
}
