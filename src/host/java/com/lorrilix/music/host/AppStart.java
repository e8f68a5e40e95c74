package com.lorrilix.music.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

/**
 * Starts the app in its host (Robolectric) against the API server replacement: launches the manifest's
 * launcher activity, follows the activities the app starts, goes through the intro as a user would
 * (Next until it ends), then prints the main screen's texts and saves target/app-start.png.
 * Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp-xhdpi")
public class AppStart {
    private static final ApiServer SERVER = startServer();

    private static ApiServer startServer() {
        try {
            ApiServer server = ApiServer.start(0);
            System.setProperty("api.base.url", "http://localhost:" + server.port() + "/");
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void start() throws Exception {
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = launch(intent);
            // follow the started activities until one stays (MainScreen -> [AgreementActivity ->] SplashActivity -> MainActivity)
            for (int step = 0; step < 10; step++) {
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next == null && activity.getClass().getSimpleName().equals("SplashActivity")) {
                    next = throughIntro(activity);
                }
                if (next == null && activity.getClass().getSimpleName().equals("AgreementActivity")) {
                    // a first launch in a European time zone: accept the terms
                    activity.findViewById(activity.getResources().getIdentifier("btn_accept", "id", activity.getPackageName())).performClick();
                    next = shadowOf(activity).getNextStartedActivity();
                }
                if (next == null) break;
                activity = launch(next);
            }
            settle(activity, 20000, 4000);
            System.out.println("== Screen: " + activity.getClass().getName());
            for (String text : texts(activity.getWindow().getDecorView(), new ArrayList<>())) System.out.println("  " + text);
            File png = screenshot(activity, new File("target/app-start.png"));
            System.out.println("== Screenshot: " + png.getAbsolutePath());
        } finally {
            SERVER.stop();
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== Started " + type.getName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Waits for the intro's images list, then taps Next on each page until the intro starts the next screen. */
    private static Intent throughIntro(Activity splash) throws InterruptedException {
        settle(splash, 5000, 1500);
        View next = splash.findViewById(splash.getResources().getIdentifier("btn_next", "id", splash.getPackageName()));
        for (int page = 0; page < 20 && next != null; page++) {
            System.out.println("  intro page " + (page + 1) + ": " + String.join(" | ", texts(splash.getWindow().getDecorView(), new ArrayList<>())));
            next.performClick();
            settle(splash, 1000, 300);
            Intent started = shadowOf(splash).getNextStartedActivity();
            if (started != null) return started;
        }
        return null;
    }

    /** Runs the main looper while the server's replies (and images) come in, until the texts stay the same for quietMillis. */
    private static void settle(Activity activity, long maxMillis, long quietMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMillis, stableSince = System.currentTimeMillis();
        List<String> last = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // lets animations and timers run too
            draw(activity); // the host has no display: drawing a frame moves scrolls along (View.computeScroll)
            List<String> now = texts(activity.getWindow().getDecorView(), new ArrayList<>());
            if (!now.equals(last)) {
                last = now;
                stableSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - stableSince > quietMillis) {
                return;
            }
            Thread.sleep(50);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> texts(View view, List<String> out) {
        if (!view.isShown()) return out;
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) out.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), out);
        }
        return out;
    }

    private static Bitmap frame;

    private static Bitmap draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) return null;
        if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight())
            frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        frame.eraseColor(0);
        root.draw(new Canvas(frame));
        return frame;
    }

    private static File screenshot(Activity activity, File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            draw(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
