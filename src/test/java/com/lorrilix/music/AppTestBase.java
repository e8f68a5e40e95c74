package com.lorrilix.music;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorrilix.music.activities.MainActivity;
import com.lorrilix.music.utils.AppSharedPrefrence;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/** Runs the app against the API server replacement on a free localhost port, the base URL pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final ApiServer SERVER = startServer();

    private static ApiServer startServer() {
        try {
            return ApiServer.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void pointAppAtServer() {
        System.setProperty("api.base.url", SERVER.baseUrl());
        SERVER.reset();
        AppSharedPrefrence.putBoolean(context(), "intro_shown", true);
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds: the server's replies arrive from Volley's threads. */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    protected static MainActivity startMain() {
        return start(MainActivity.class, new Intent(context(), MainActivity.class));
    }

    protected static Fragment top(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The visible texts under a view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view == null || !view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }

    protected static boolean shows(Activity activity, String text) {
        return texts(activity.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text));
    }

    /** Taps the shown view under root whose text is exactly `text` (e.g. a pager tab or a grid tile). */
    protected static void clickText(View root, String text) {
        View hit = findText(root, text);
        if (hit == null) fail("no \"" + text + "\" shown in " + texts(root));
        while (!hit.isClickable() && hit.getParent() instanceof View) hit = (View) hit.getParent();
        hit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View findText(View view, String text) {
        if (view == null || !view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = findText(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) return hit;
            }
        return null;
    }

    /** Clicks row `position` of a list or grid as a user's tap does. */
    protected static void clickRow(AdapterView<?> list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /** Ticks the checkbox of the row of a checkbox list (row_with_checkbox) that shows `name`. */
    protected static void tickRow(androidx.recyclerview.widget.RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.tvName)).getText())) {
                row.findViewById(R.id.chkSelected).performClick();
                return;
            }
        }
        fail("no row " + name);
    }

    /** Taps the pager tab `title` of the section in content_frame; returns that page once its reply arrived. */
    protected static Fragment tab(MainActivity main, String title) {
        waitFor(() -> top(main) != null && top(main).getView() != null
                && ((androidx.viewpager.widget.ViewPager) top(main).getView().findViewById(R.id.pager)).getAdapter() != null);
        Fragment container = top(main);
        clickText(container.getView().findViewById(R.id.tabs), title);
        String tag = "android:switcher:" + R.id.pager + ":"
                + ((androidx.viewpager.widget.ViewPager) container.getView().findViewById(R.id.pager)).getCurrentItem();
        waitFor(() -> loaded(container.getChildFragmentManager().findFragmentByTag(tag)));
        return container.getChildFragmentManager().findFragmentByTag(tag);
    }

    /** A page whose reply has arrived (its progress bar R.id.bar, if any, gone). */
    protected static boolean loaded(Fragment page) {
        View bar = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.bar);
        return page != null && page.getView() != null && (bar == null || bar.getVisibility() == View.GONE);
    }

    /** The titles (R.id.tv_title) of a list's rows as its adapter shows them. */
    protected static List<String> titles(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_title)).getText().toString());
        return out;
    }

    /** Starts MainActivity with a controller, for tests that have the system recreate it. */
    protected static ActivityController<MainActivity> mainController() {
        return Robolectric.buildActivity(MainActivity.class, new Intent(context(), MainActivity.class)).setup();
    }

    /** Screen views logged so far for that screen class. */
    protected static long screenViews(String screenClass) {
        return FirebaseAnalytics.getInstance(context()).getLoggedEvents().stream()
                .filter(e -> e.first.equals(FirebaseAnalytics.Event.SCREEN_VIEW)
                        && screenClass.equals(e.second.getString(FirebaseAnalytics.Param.SCREEN_CLASS))).count();
    }

    /** Applies the filter as FilterActivity's OK result does; returns once the section's pager has its new tabs. */
    protected static void applyFilter(MainActivity main) {
        androidx.viewpager.widget.ViewPager pager = top(main).getView().findViewById(R.id.pager);
        Object before = pager.getAdapter();
        main.findViewById(R.id.iv_filter).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitFor(() -> pager.getAdapter() != before);
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Points the base URL at a free localhost port where nothing listens: every request fails. */
    protected static void pointAppAtClosedPort() throws java.io.IOException {
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            System.setProperty("api.base.url", "http://localhost:" + socket.getLocalPort() + "/");
        }
    }
}
