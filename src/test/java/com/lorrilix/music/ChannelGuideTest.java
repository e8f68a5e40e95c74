/*
 * Exercises MainActivity's channel screens against the test API server. It covers the TV Guide
 * reached from the view-guide link, category pages with and without subcategories, a category
 * screen surviving recreation, the item order of BrowseChannelAdapter, and the "No record found."
 * state when requests fail. Screens are identified by the fragment in content_frame and by the
 * texts they show, and tests wait on the main looper for replies. Channel and category names come
 * from the test server's replies.
 */
package com.lorrilix.music;

import static com.lorrilix.music.LiveTvTest.has;
import static com.lorrilix.music.LiveTvTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrilix.music.activities.FilterActivity;
import com.lorrilix.music.activities.MainActivity;
import com.lorrilix.music.adapters.BrowseChannelAdapter;
import com.lorrilix.music.fragments.AllChannelFragment;
import com.lorrilix.music.fragments.CategoriesWiseChannelsFragment;
import com.lorrilix.music.models.ChannelModel;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

/** Channel categories, the TV guide and the older browse-channels page. */
public class ChannelGuideTest extends AppTestBase {

    /**
     * Text of the toolbar title, which the checks compare with the name of the screen on show.
     */
    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_toolbar_title)).getText().toString();
    }

    /**
     * Shared start for the category tests: it waits for the Live TV page, taps the Browse Category
     * tab (page index 5) and waits until its grid shows "Entertainment".
     */
    private static MainActivity openCategories() {
        MainActivity main = startMain();
        waitFor(() -> shows(main, "News 24"));
        clickText(main.findViewById(R.id.tabs), "Browse Category");
        waitFor(() -> has(page(main, 5).getView(), "Entertainment"));
        return main;
    }

    @Test
    public void viewGuideListsEveryChannelAndOpensTheGuidesFilter() {
        MainActivity main = startMain();
        waitFor(() -> shows(main, "News 24"));
        main.findViewById(R.id.tv_view_guide).performClick();
        waitFor(() -> top(main) instanceof AllChannelFragment && has(top(main).getView(), "News 24"));
        assertEquals("TV Guide", title(main));
        // The guide hides the bottom tab bar.
        assertEquals(View.GONE, main.findViewById(R.id.bottom_tab_bar).getVisibility());

        main.findViewById(R.id.iv_filter).performClick();
        Intent filter = nextStarted(main);
        assertEquals(FilterActivity.class.getName(), filter.getComponent().getClassName());
        // The filter is opened with the module extra "tvguide", which identifies the guide to
        // FilterActivity.
        assertEquals("tvguide", filter.getStringExtra("module"));
    }

    @Test
    public void categoryWithoutSubcategoriesListsItsChannelsWithASwitcher() {
        MainActivity main = openCategories();
        clickText(page(main, 5).getView(), "News");
        waitFor(() -> top(main) instanceof AllChannelFragment && has(top(main).getView(), "News 24"));
        // "Music Box" is not a News channel, so its absence shows the list is limited to the
        // chosen category.
        assertFalse(has(top(main).getView(), "Music Box"));
        // The filter icon is hidden here; instead, a toolbar spinner switches between categories.
        assertEquals(View.GONE, main.findViewById(R.id.iv_filter).getVisibility());
        Spinner switcher = main.findViewById(R.id.spinner_toolbar);
        assertEquals(View.VISIBLE, switcher.getVisibility());
        // The spinner lists four categories, and News is selected at index 1; choosing index 2
        // reloads the list with Kids channels.
        assertEquals(4, switcher.getCount());
        assertEquals(1, switcher.getSelectedItemPosition());

        switcher.setSelection(2);   // Kids
        waitFor(() -> has(top(main).getView(), "Kids Planet"));
        assertFalse(has(top(main).getView(), "News 24"));
    }

    @Test
    public void categoryWithSubcategoriesListsThemThenTheChannelsOfOne() {
        MainActivity main = openCategories();
        clickText(page(main, 5).getView(), "Entertainment");
        waitFor(() -> top(main) instanceof CategoriesWiseChannelsFragment && has(top(main).getView(), "Cinema"));
        assertEquals("Entertainment", title(main));
        ListView subcategories = top(main).getView().findViewById(R.id.listView);
        // Entertainment has two subcategories, and row 0 is Music.
        assertEquals(2, subcategories.getCount());

        clickRow(subcategories, 0);   // Music
        waitFor(() -> top(main) instanceof AllChannelFragment && has(top(main).getView(), "Tamil Beats"));
        assertTrue(has(top(main).getView(), "Music Box"));
        assertFalse(has(top(main).getView(), "News 24"));
        assertEquals("Music", title(main));
        // Back returns to the subcategory list and restores its title.
        main.onBackPressed();
        waitFor(() -> top(main) instanceof CategoriesWiseChannelsFragment);
        assertEquals("Entertainment", title(main));
    }

    @Test
    public void aCategoryScreenTheSystemRecreatesKeepsItsCategory() {
        ActivityController<MainActivity> controller = mainController();
        waitFor(() -> shows(controller.get(), "News 24"));
        clickText(controller.get().findViewById(R.id.tabs), "Browse Category");
        waitFor(() -> has(page(controller.get(), 5).getView(), "Entertainment"));
        clickText(page(controller.get(), 5).getView(), "Entertainment");
        waitFor(() -> top(controller.get()) instanceof CategoriesWiseChannelsFragment);
        // recreate() destroys and rebuilds the activity as a configuration change would; the
        // rebuilt content_frame must show the same category and load its subcategories again.
        MainActivity main = controller.recreate().get();
        waitFor(() -> top(main) instanceof CategoriesWiseChannelsFragment && has(top(main).getView(), "Cinema"));
        assertEquals("Entertainment", title(main));
    }

    @Test
    public void olderBrowsePageTakesEachSectionsChannelsInHeaderOrder() {
        ChannelModel first = new ChannelModel(), second = new ChannelModel();
        HashMap<String, ArrayList<ChannelModel>> items = new HashMap<>();
        // The names are crossed: "A" holds second and "B" holds first.
        items.put("A", new ArrayList<>(Collections.singletonList(second)));
        items.put("B", new ArrayList<>(Collections.singletonList(first)));
        BrowseChannelAdapter adapter = new BrowseChannelAdapter(Arrays.asList("B", "A"), items, null, null, 0, 0, 0, 0, "");
        // With the headers ordered B then A, getItem(0) must be first, which shows that items
        // follow the header list and not the map's key order.
        assertSame(first, adapter.getItem(0));
        assertSame(second, adapter.getItem(1));
    }

    @Test
    public void failedRepliesShowNoRecordInTheGridAndTheGuide() throws Exception {
        MainActivity main = startMain();
        waitFor(() -> shows(main, "News 24"));
        // Requests from here on go to a closed port, so both the category grid and the guide get
        // failed replies.
        pointAppAtClosedPort();
        clickText(main.findViewById(R.id.tabs), "Browse Category");
        waitFor(() -> has(page(main, 5).getView(), "No record found."));
        main.findViewById(R.id.tv_view_guide).performClick();
        waitFor(() -> top(main) instanceof AllChannelFragment && has(top(main).getView(), "No record found."));
        // With no rows to show, the guide also hides its fast scroller.
        assertEquals(View.GONE, top(main).getView().findViewById(R.id.fast_scroller).getVisibility());
    }
}
