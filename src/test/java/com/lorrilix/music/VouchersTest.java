/*
 * Drives the vouchers screens through their views against the test server held in SERVER. Saving a
 * voucher moves it from the New page to the Saved page and records it on the server, and saving
 * past the limit shows the server's message as a toast. setFragmentPosition selects and highlights
 * a page, the FAQ link opens a web view on the server's FAQ path, and an unreachable server leaves
 * the empty state showing. Pages are found by their pager fragment tags, so the tests depend on
 * the pager adapter tagging fragments by position.
 */
package com.lorrilix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.lorrilix.music.activities.MainActivity;
import com.lorrilix.music.activities.MyVouchersActivity;
import com.lorrilix.music.activities.VoucherFAQActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

/** My Vouchers, its New and Saved pages and the FAQ. */
public class VouchersTest extends AppTestBase {

    @Test
    public void savedVoucherMovesFromNewToSaved() {
        MainActivity main = startMain();
        main.findViewById(R.id.nav_vouchers).performClick();
        MyVouchersActivity vouchers = start(MyVouchersActivity.class, nextStarted(main));
        View fresh = page(vouchers, 0), saved = page(vouchers, 1);
        GridView freshList = fresh.findViewById(R.id.listView), savedList = saved.findViewById(R.id.listView);
        // The counts are awaited rather than read at once because the adapter fills after
        // start-up; here the server offers four new vouchers and no saved ones.
        waitFor(() -> freshList.getAdapter().getCount() == 4);
        waitFor(() -> saved.findViewById(R.id.empty_state).getVisibility() == View.VISIBLE);
        assertTrue(texts(saved).contains(vouchers.getString(R.string.voucher_none)));
        assertTrue(texts(freshList.getChildAt(0)).contains("Free Coffee"));

        freshList.getChildAt(0).findViewById(R.id.btn_action).performClick();
        // Saving the first card moves it, so Saved goes from 0 to 1 and New from 4 to 3. Both
        // counts are awaited in one condition, so neither is read partway through the move.
        waitFor(() -> savedList.getAdapter().getCount() == 1 && freshList.getAdapter().getCount() == 3);
        // After the click, the server must hold exactly the first card's code.
        assertEquals(Set.of("VC1001"), SERVER.savedVouchers(""));
        vouchers.findViewById(R.id.lin_saved).performClick();
        assertEquals(1, ((ViewPager) vouchers.findViewById(R.id.pager)).getCurrentItem());
        waitFor(() -> texts(saved).contains("Free Coffee"));
        assertFalse(texts(fresh).contains("Free Coffee"));
        assertEquals(View.GONE, saved.findViewById(R.id.empty_state).getVisibility());
    }

    @Test
    public void aVoucherPastTheAllowedCountIsRefusedWithTheServersMessage() {
        MyVouchersActivity vouchers = start(MyVouchersActivity.class, new Intent(context(), MyVouchersActivity.class));
        GridView freshList = page(vouchers, 0).findViewById(R.id.listView);
        // Three saves, each awaited against the shrinking list: before each click New holds 4,
        // then 3, then 2 cards, so one card remains for the refused fourth save.
        for (int left = 3; left >= 1; left--) {
            // The loop variable changes, so it is copied into an effectively final local that the
            // lambda can capture.
            int count = left;
            // The child count is awaited as well because the adapter count can change before the
            // grid lays out its rows, and getChildAt(0) would then return null.
            waitFor(() -> freshList.getAdapter().getCount() == count + 1 && freshList.getChildCount() > 0);
            freshList.getChildAt(0).findViewById(R.id.btn_action).performClick();
        }
        waitFor(() -> freshList.getAdapter().getCount() == 1 && freshList.getChildCount() > 0);
        freshList.getChildAt(0).findViewById(R.id.btn_action).performClick();
        // The fourth save is refused, so the server still holds 3 vouchers and New keeps its last
        // card.
        waitFor(() -> "You can save 3 vouchers at most".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, SERVER.savedVouchers("").size());
        assertEquals(1, freshList.getAdapter().getCount());
    }

    @Test
    public void setFragmentPositionShowsAndMarksTheAskedPage() {
        MyVouchersActivity vouchers = start(MyVouchersActivity.class, new Intent(context(), MyVouchersActivity.class));
        vouchers.setFragmentPosition(1);
        assertEquals(1, ((ViewPager) vouchers.findViewById(R.id.pager)).getCurrentItem());
        // The cast assumes setFragmentPosition gives lin_saved a plain colour background.
        assertEquals(vouchers.getColor(R.color.selected_nav_item),
                ((ColorDrawable) vouchers.findViewById(R.id.lin_saved).getBackground()).getColor());
    }

    @Test
    public void faqOpensTheServersFaqPage() {
        MyVouchersActivity vouchers = start(MyVouchersActivity.class, new Intent(context(), MyVouchersActivity.class));
        vouchers.findViewById(R.id.tv_faq).performClick();
        Intent next = nextStarted(vouchers);
        assertEquals(VoucherFAQActivity.class.getName(), next.getComponent().getClassName());
        VoucherFAQActivity faq = start(VoucherFAQActivity.class, next);
        // The expected URL is built by plain concatenation, so the app must join the base URL and
        // path in the same way.
        assertEquals(SERVER.baseUrl() + "api/faq", shadowOf((WebView) faq.findViewById(R.id.PackWeb)).getLastLoadedUrl());
    }

    @Test
    public void failedReplyShowsTheEmptyState() throws Exception {
        // This is called before start, so the change is in place when the activity first loads its
        // vouchers.
        pointAppAtClosedPort();
        MyVouchersActivity vouchers = start(MyVouchersActivity.class, new Intent(context(), MyVouchersActivity.class));
        View fresh = page(vouchers, 0);
        waitFor(() -> fresh.findViewById(R.id.empty_state).getVisibility() == View.VISIBLE);
        assertTrue(texts(fresh).contains(vouchers.getString(R.string.voucher_none)));
        // After the failed reply is handled, the bar view must be GONE and not left showing.
        assertEquals(View.GONE, fresh.findViewById(R.id.bar).getVisibility());
    }

    /** The view of pager page `position` (0 = New, 1 = Saved). */
    private static View page(MyVouchersActivity vouchers, int position) {
        // findFragmentByTag returns null for a page the pager has not created, and getView() would
        // then throw. Both pages exist here because a ViewPager keeps one page on each side of the
        // current one by default.
        return vouchers.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }
}
