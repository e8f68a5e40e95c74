/*
 * Walks MainActivity's navigation surfaces: drawer entries, bottom tabs, the toolbar filter icon
 * and the drawer entries that open other activities. Each switch is checked by the fragment on
 * top, the toolbar title and which bars and icons are visible. The reminders screen's OK result is
 * fed back to show that it opens the TV Guide, and Back from there returns to Live TV.
 */
package com.lorrilix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;


import com.lorrilix.music.activities.FilterActivity;
import com.lorrilix.music.activities.MainActivity;
import com.lorrilix.music.activities.MyProfileActivity;
import com.lorrilix.music.activities.MyRemindersActivity;
import com.lorrilix.music.fragments.AllChannelFragment;
import com.lorrilix.music.fragments.ExclusiveFragment;
import com.lorrilix.music.fragments.LiveTvContainerFragment;
import com.lorrilix.music.fragments.MoviesContainerFragment;
import com.lorrilix.music.fragments.OriginalFragment;
import com.lorrilix.music.fragments.VODContainerFragment;

import org.junit.Test;


/** Moving around the app through the drawer, the bottom tabs and the toolbar of MainActivity. */
public class NavigationTest extends AppTestBase {

    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_toolbar_title)).getText().toString();
    }

    /**
     * True only for VISIBLE, so both GONE and INVISIBLE count as hidden.
     */
    private static boolean visible(MainActivity main, int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void drawerAndBottomTabsSwitchTheSection() {
        MainActivity main = startMain();
        waitFor(() -> shows(main, "News 24"));
        assertEquals("Live TV", title(main));

        // The drawer is opened before its entries are clicked, as a user would.
        main.findViewById(R.id.iv_drawer_menu).performClick();
        main.findViewById(R.id.nav_exclusive).performClick();
        waitFor(() -> top(main) instanceof ExclusiveFragment);
        assertEquals("Exclusive", title(main));
        // Exclusive and Original hide the bottom tab bar, and Original also hides the filter;
        // Movies brings the bar back.
        assertFalse(visible(main, R.id.bottom_tab_bar));

        main.findViewById(R.id.nav_original).performClick();
        waitFor(() -> top(main) instanceof OriginalFragment);
        assertEquals("Original", title(main));
        assertFalse(visible(main, R.id.iv_filter));

        main.findViewById(R.id.nav_movies).performClick();
        waitFor(() -> top(main) instanceof MoviesContainerFragment);
        assertEquals("Movies", title(main));
        assertTrue(visible(main, R.id.bottom_tab_bar));

        main.findViewById(R.id.bottom_vod).performClick();
        waitFor(() -> top(main) instanceof VODContainerFragment);
        assertEquals("VOD", title(main));
        main.findViewById(R.id.bottom_live_tv).performClick();
        waitFor(() -> top(main) instanceof LiveTvContainerFragment && shows(main, "News 24"));
        assertEquals("Live TV", title(main));
        // Exactly one fragment remains in content_frame after five switches, so each switch
        // replaces the section instead of stacking it.
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.content_frame).count());
    }

    @Test
    public void filterIconAndDrawerScreensOpenTheirActivities() {
        MainActivity main = startMain();
        waitFor(() -> shows(main, "News 24"));
        main.findViewById(R.id.iv_filter).performClick();
        Intent filter = nextStarted(main);
        assertEquals(FilterActivity.class.getName(), filter.getComponent().getClassName());
        // The filter screen is told which section it filters through the "module" extra; from Live
        // TV it is "livetv".
        assertEquals("livetv", filter.getStringExtra("module"));

        main.findViewById(R.id.nav_profile).performClick();
        assertEquals(MyProfileActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // the reminders screen answers OK when the user asks for the guide: the guide opens
        main.findViewById(R.id.nav_reminders).performClick();
        Intent reminders = nextStarted(main);
        assertEquals(MyRemindersActivity.class.getName(), reminders.getComponent().getClassName());
        // An OK result from the reminders screen makes MainActivity open the TV Guide
        // (AllChannelFragment) with its own title.
        shadowOf(main).receiveResult(reminders, Activity.RESULT_OK, new Intent());
        waitFor(() -> top(main) instanceof AllChannelFragment && shows(main, "News 24"));
        assertEquals("TV Guide", title(main));
        // Back from the guide returns to the Live TV container and its title.
        main.onBackPressed();
        waitFor(() -> top(main) instanceof LiveTvContainerFragment);
        assertEquals("Live TV", title(main));
    }
}
