package com.lorrilix.music.utils;

import android.content.Context;

/** Connectivity check as an instance; the check itself is AppUtils.isInternetOn. */
public class NetworkConnection {
    private static final NetworkConnection instance = new NetworkConnection();

    public static NetworkConnection getInstance() {
        return instance;
    }

    public boolean isConnected(Context context) {
        return AppUtils.isInternetOn(context);
    }
}
