package com.lorrilix.music.utils;

import java.util.Locale;

public class Utils {
    /** Bytes as megabytes with one decimal, e.g. 13002342 gives "12.4". */
    public static String getTotalSize(long bytes) {
        return String.format(Locale.US, "%.1f", bytes / (1024f * 1024f));
    }
}
