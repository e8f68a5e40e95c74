/*
 * Follows the launcher MainScreen to the activity it starts next, and on through the agreement,
 * the splash with its intro pager, and the main screen's live list. In these tests, a Berlin time
 * zone leads to AgreementActivity on first start, and a Kolkata zone leads straight to
 * SplashActivity. Tests that change the JVM default zone rely on restoreZone to put back the value
 * saved in zone. Setting intro_shown to false makes the splash show its intro pager.
 */
package com.lorrilix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.lorrilix.music.activities.AgreementActivity;
import com.lorrilix.music.activities.MainActivity;
import com.lorrilix.music.activities.MainScreen;
import com.lorrilix.music.activities.SplashActivity;
import com.lorrilix.music.fragments.AppIntroFragment;
import com.lorrilix.music.utils.AppSharedPrefrence;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.TimeZone;

/** The launcher's start, through the agreement, the splash and the intro, to the main screen. */
public class StartTest extends AppTestBase {
    /**
     * Read when JUnit builds the test instance, which happens before any test body changes the
     * default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void firstStartShowsTheIntroThenTheLiveTvList() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        // Cleared so the splash shows the intro pager instead of skipping it.
        AppSharedPrefrence.putBoolean(context(), "intro_shown", false);
        MainScreen screen = start(MainScreen.class, new Intent(context(), MainScreen.class));
        Intent splashIntent = nextStarted(screen);
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());

        SplashActivity splash = start(SplashActivity.class, splashIntent);
        ViewPager intro = splash.findViewById(R.id.intro_pager);
        // three pages of the app and one for each intro image the server lists
        waitFor(() -> intro.getAdapter().getCount() == 7);
        // Skip leaves the intro, and the splash starts MainActivity.
        splash.findViewById(R.id.btn_skip).performClick();
        Intent mainIntent = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());

        MainActivity main = start(MainActivity.class, mainIntent);
        // The All tab's grid must list the programme the server has on air for NEWS24.
        GridView list = tab(main, "All").getView().findViewById(R.id.listView);
        assertTrue(titles(list).contains(SERVER.onAirTitle("NEWS24")));
    }

    @Test
    public void anIntroImagePageTheSystemRecreatesLoadsItsImageAgain() {
        AppSharedPrefrence.putBoolean(context(), "intro_shown", false);
        // Built through a controller so that the same splash can be recreated below.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, new Intent(context(), SplashActivity.class)).setup();
        ViewPager intro = splash.get().findViewById(R.id.intro_pager);
        waitFor(() -> intro.getAdapter().getCount() == 7);
        // Moves to page 3 so that its fragment exists before the recreate.
        intro.setCurrentItem(3);
        waitFor(() -> true);
        splash.recreate();
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
        // finds page 3's fragment as restored.
        String tag = "android:switcher:" + R.id.intro_pager + ":3";
        AppIntroFragment page = (AppIntroFragment) splash.get().getSupportFragmentManager().findFragmentByTag(tag);
        // The restored page must have its image_url set again; the assertion message shows the
        // actual URL on failure.
        assertTrue(page.image_url, page.image_url.contains("intro_welcome"));
    }

    @Test
    public void europeanZoneShowsTheAgreementOnFirstStartOnly() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        MainScreen screen = start(MainScreen.class, new Intent(context(), MainScreen.class));
        Intent next = nextStarted(screen);
        assertEquals(AgreementActivity.class.getName(), next.getComponent().getClassName());

        AgreementActivity agreement = start(AgreementActivity.class, next);
        // Accepting starts the splash.
        agreement.findViewById(R.id.btn_accept).performClick();
        assertEquals(SplashActivity.class.getName(), nextStarted(agreement).getComponent().getClassName());
        // A second launch goes straight to the splash, so the acceptance lasts across starts even
        // in the European zone.
        MainScreen again = start(MainScreen.class, new Intent(context(), MainScreen.class));
        assertEquals(SplashActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }
}
