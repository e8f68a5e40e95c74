// A small replacement of the fast-scroller library (xyz.danoz.recyclerviewfastscroller) for AndroidX,
// written for this project: a vertical bar whose handle follows a RecyclerView and can be dragged to scroll it.
package xyz.danoz.recyclerviewfastscroller.vertical;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import xyz.danoz.recyclerviewfastscroller.sectionindicator.title.SectionTitleIndicator;

/**
 * Dragging the handle scrolls the RecyclerView to the same fraction of its items; when the adapter
 * is a SectionIndexer, the section indicator shows the title of the section reached.
 */
public class VerticalRecyclerViewFastScroller extends FrameLayout {

    /** false while the list has nothing to scroll: dragging is then ignored. */
    public boolean hasItem = true;

    private final View handle;
    private RecyclerView recyclerView;
    private SectionTitleIndicator sectionIndicator;
    private boolean dragging;

    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            if (dragging)
                return;
            int range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent();
            moveHandle(range <= 0 ? 0f : rv.computeVerticalScrollOffset() / (float) range);
        }
    };

    /**
     * XML styling attributes are not read here, unlike the library, which takes bar and handle
     * colours from the layout. In this class the bar and handle get fixed colours, and only
     * setHandleColor changes the handle.
     */
    public VerticalRecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        setMinimumWidth(24 * dp);
        View bar = new View(context);
        bar.setBackgroundColor(0x22000000);
        addView(bar, new LayoutParams(4 * dp, LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL));
        handle = new View(context);
        handle.setBackgroundColor(Color.GRAY);
        addView(handle, new LayoutParams(8 * dp, 48 * dp, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    public void setHandleColor(int color) {
        handle.setBackgroundColor(color);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public RecyclerView.OnScrollListener getOnScrollListener() {
        return onScrollListener;
    }

    public void setSectionIndicator(SectionTitleIndicator sectionIndicator) {
        this.sectionIndicator = sectionIndicator;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasItem || recyclerView == null || recyclerView.getAdapter() == null)
            return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                float progress = Math.max(0f, Math.min(1f, event.getY() / Math.max(1, getHeight())));
                moveHandle(progress);
                scrollListTo(progress);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (sectionIndicator != null)
                    sectionIndicator.hideTitle();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveHandle(float progress) {
        handle.setY((getHeight() - handle.getHeight()) * progress);
    }

    private void scrollListTo(float progress) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        int count = adapter.getItemCount();
        if (count == 0)
            return;
        int position = Math.min(count - 1, (int) (progress * count));
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager)
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        else
            recyclerView.scrollToPosition(position);
        if (sectionIndicator != null && adapter instanceof SectionIndexer) {
            SectionIndexer indexer = (SectionIndexer) adapter;
            Object[] sections = indexer.getSections();
            int section = indexer.getSectionForPosition(position);
            if (sections != null && section >= 0 && section < sections.length) {
                sectionIndicator.setTitleText(String.valueOf(sections[section]));
                sectionIndicator.setProgress(progress);
            }
        }
    }
}
