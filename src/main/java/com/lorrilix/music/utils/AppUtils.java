package com.lorrilix.music.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lorrilix.music.adapters.ChannelListAdapter;
import com.lorrilix.music.application.NexgTvApplication;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers. Durations are minutes shown as "1h 05m" or "45m"; programme times are "HH:mm:ss"
 * of today; the server's dob is "yyyy-MM-dd" and the screen's is "dd MMMM yyyy".
 */
public class AppUtils {
    private static final String SERVER_DOB = "yyyy-MM-dd", DISPLAY_DOB = "dd MMMM yyyy";

    private static int toInt(String value) {
        try {
            return value == null ? 0 : (int) Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String formatMinutes(int minutes) {
        if (minutes < 0) minutes = 0;
        int h = minutes / 60, m = minutes % 60;
        return h > 0 ? String.format(Locale.US, "%dh %02dm", h, m) : m + "m";
    }

    public static String getDuration(String hours, String min) {
        return formatMinutes(toInt(hours) * 60 + toInt(min));
    }

    public static String getShowDuration(String duration) {
        return formatMinutes(toInt(duration));
    }

    /** Today's time of a "HH:mm:ss" (or "HH:mm") progtime, or null when it can't be read. */
    private static Calendar startOf(String progtime) {
        if (progtime == null) return null;
        for (String pattern : new String[]{"HH:mm:ss", "HH:mm"}) {
            try {
                Calendar time = Calendar.getInstance();
                time.setTime(new SimpleDateFormat(pattern, Locale.US).parse(progtime.trim()));
                Calendar today = Calendar.getInstance();
                today.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
                today.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
                today.set(Calendar.SECOND, time.get(Calendar.SECOND));
                today.set(Calendar.MILLISECOND, 0);
                return today;
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /** progtime plus interval minutes, as "HH:mm"; "" when progtime can't be read. */
    public static String addTimeInterval(String progtime, String interval) {
        Calendar start = startOf(progtime);
        if (start == null) return "";
        start.add(Calendar.MINUTE, toInt(interval));
        return new SimpleDateFormat("HH:mm", Locale.US).format(start.getTime());
    }

    /** Percentage (0..100) of a show starting today at progtime and lasting duration minutes that has passed. */
    public static int getShowProgress(String progtime, String duration) {
        Calendar start = startOf(progtime);
        int minutes = toInt(duration);
        if (start == null || minutes <= 0) return 0;
        long passed = System.currentTimeMillis() - start.getTimeInMillis();
        return (int) Math.max(0, Math.min(100, passed * 100 / (minutes * DateUtils.MINUTE_IN_MILLIS)));
    }

    /** Time passed since today's progtime, e.g. "25m"; "" when progtime can't be read. */
    public static String getShowPassedDuration(String progtime) {
        Calendar start = startOf(progtime);
        if (start == null) return "";
        return formatMinutes((int) ((System.currentTimeMillis() - start.getTimeInMillis()) / DateUtils.MINUTE_IN_MILLIS));
    }

    public static boolean isInternetOn(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void hideKeyBoard(Activity activity) {
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static String convert(String date, String from, String to) {
        if (date == null || date.trim().isEmpty()) return null;
        try {
            SimpleDateFormat parser = new SimpleDateFormat(from, Locale.getDefault());
            parser.setLenient(false);
            Date parsed = parser.parse(date.trim());
            return new SimpleDateFormat(to, Locale.getDefault()).format(parsed);
        } catch (ParseException e) {
            return null;
        }
    }

    /** "dd MMMM yyyy" (picker text) to the server's "yyyy-MM-dd"; null when blank or unreadable. */
    public static String getUserDob(String displayDate) {
        return convert(displayDate, DISPLAY_DOB, SERVER_DOB);
    }

    /** The server's "yyyy-MM-dd" to "dd MMMM yyyy"; "" when blank or unreadable. The flag is not used. */
    public static String getUserFormatedDob(String serverDob, boolean flag) {
        String text = convert(serverDob, SERVER_DOB, DISPLAY_DOB);
        return text == null ? "" : text;
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** A new jpg path in the app's external files dir (internal files dir when there is none). */
    public static String getFilePath() {
        NexgTvApplication app = NexgTvApplication.getInstance();
        File dir = app.getExternalFilesDir(null);
        if (dir == null) dir = app.getFilesDir();
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /** Decodes the file sampled down (by powers of two) to about reqWidth x reqHeight; null if unreadable. */
    public static Bitmap decodeFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(ChannelListAdapter.convertDpToPixel(dp, context));
    }

    /** Image of the API server rendered at width x height for a public id. */
    public static String makeCloudinaryImageUrl(int width, int height, String publicId) {
        return ApiConstants.getBaseUrl() + "image/" + width + "x" + height + "/" + publicId;
    }

    public static String makeInstructionCloudinaryImageUrl(int height, int width, String publicId) {
        return makeCloudinaryImageUrl(width, height, publicId);
    }
}
