package com.lorrilix.music;

import static com.lorrilix.music.LiveTvTest.has;
import static com.lorrilix.music.LiveTvTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.music.activities.FilterActivity;
import com.lorrilix.music.activities.MainActivity;
import com.lorrilix.music.fragments.AllChannelFragment;
import com.lorrilix.music.fragments.BrowseChannelFragment;
import com.lorrilix.music.fragments.CategoriesWiseChannelsFragment;
import com.lorrilix.music.models.ChannelModel;

import org.junit.Test;

/** J10 channel categories, J11 the TV guide, J22 the older browse-channels page. */
public class ChannelGuideTest extends AppTestBase {

    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_toolbar_title)).getText().toString();
    }

    private static MainActivity openCategories() {
        MainActivity main = startMain();
        waitFor(() -> shows(main, "News 24"));
        clickText(main.findViewById(R.id.tabs), "Browse Category");
        waitFor(() -> has(page(main, 5).getView(), "Entertainment"));
        return main;
    }

    @Test
    public void viewGuideListsEveryChannelAndTheFastScrollerReachesTheLast() {
        MainActivity main = startMain();
        waitFor(() -> shows(main, "News 24"));
        main.findViewById(R.id.tv_view_guide).performClick();
        waitFor(() -> top(main) instanceof AllChannelFragment && has(top(main).getView(), "News 24"));
        assertEquals("TV Guide", title(main));
        assertEquals(View.GONE, main.findViewById(R.id.bottom_tab_bar).getVisibility());

        View guide = top(main).getView();
        View scroller = guide.findViewById(R.id.fast_scroller);
        long now = SystemClock.uptimeMillis();
        scroller.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, scroller.getHeight(), 0));
        waitFor(() -> texts(guide.findViewById(R.id.fast_scroller_section_title_indicator)).contains("B"));   // Bhakti Live
        RecyclerView list = guide.findViewById(R.id.extra_recycler_view);
        assertEquals(6, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());

        main.findViewById(R.id.iv_filter).performClick();
        Intent filter = nextStarted(main);
        assertEquals(FilterActivity.class.getName(), filter.getComponent().getClassName());
        assertEquals("tvguide", filter.getStringExtra("module"));
    }

    @Test
    public void categoryWithoutSubcategoriesListsItsChannelsWithASwitcher() {
        MainActivity main = openCategories();
        clickText(page(main, 5).getView(), "News");
        waitFor(() -> top(main) instanceof AllChannelFragment && has(top(main).getView(), "News 24"));
        assertFalse(has(top(main).getView(), "Music Box"));
        assertEquals(View.GONE, main.findViewById(R.id.iv_filter).getVisibility());
        Spinner switcher = main.findViewById(R.id.spinner_toolbar);
        assertEquals(View.VISIBLE, switcher.getVisibility());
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
        assertEquals(2, subcategories.getCount());

        clickRow(subcategories, 0);   // Music
        waitFor(() -> top(main) instanceof AllChannelFragment && has(top(main).getView(), "Tamil Beats"));
        assertTrue(has(top(main).getView(), "Music Box"));
        assertFalse(has(top(main).getView(), "News 24"));
        assertEquals("Music", title(main));
        main.onBackPressed();
        waitFor(() -> top(main) instanceof CategoriesWiseChannelsFragment);
        assertEquals("Entertainment", title(main));
    }

    @Test
    public void failedRepliesShowNoRecordInTheGridAndTheGuide() throws Exception {
        MainActivity main = startMain();
        waitFor(() -> shows(main, "News 24"));
        pointAppAtClosedPort();
        clickText(main.findViewById(R.id.tabs), "Browse Category");
        waitFor(() -> has(page(main, 5).getView(), "No record found."));
        main.findViewById(R.id.tv_view_guide).performClick();
        waitFor(() -> top(main) instanceof AllChannelFragment && has(top(main).getView(), "No record found."));
        assertEquals(View.GONE, top(main).getView().findViewById(R.id.fast_scroller).getVisibility());
    }

    @Test
    public void olderBrowsePageListsEachSectionWithItsOwnChannels() {
        MainActivity main = startMain();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new BrowseChannelFragment())
                .addToBackStack("Browse").commit();
        waitFor(() -> top(main) instanceof BrowseChannelFragment
                && ((GridView) top(main).getView().findViewById(R.id.listView)).getCount() == 14);
        GridView list = top(main).getView().findViewById(R.id.listView);
        String header = null;
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.rl_header).getVisibility() == View.VISIBLE) {
                header = ((TextView) row.findViewById(R.id.bookRow_itemHolder)).getText().toString();
                assertFalse(list.getAdapter().isEnabled(i));
            } else {
                ChannelModel channel = (ChannelModel) row.findViewById(R.id.iv_channel_logo).getTag();
                assertEquals(header, channel.getChannelSection());
            }
        }
        assertEquals("B", header);   // sections in the order the server lists the channels, Bhakti Live last
    }
}
