/*
 * Draws a scrollable row of text tabs that mirrors a ViewPager. setViewPager builds a TextView per
 * page title and registers pageListener. Its scroll callbacks record the position and offset,
 * scroll the strip and ask for a redraw, and its selection callback restyles the tabs. onDraw
 * reads the recorded position and offset to place the indicator between two tabs. Until
 * setViewPager runs there are no tabs and updateTabStyles marks nothing selected.
 */
package com.lorrilix.music.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorrilix.music.activities.MainActivity;

/**
 * Horizontal strip with one text tab per pager page. The selected tab is bold and underlined in the
 * indicator colour; the line follows the pager while it scrolls, and tapping a tab selects its
 * page unless tab clicks are restricted.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /** Set by the containers whose pages host nested fragments; kept for them, not used in drawing. */
    public boolean hasChild;

    /**
     * Holds the tab TextViews in page order, so a child's index equals its page position;
     * scrollToTab, onDraw and updateTabStyles all rely on this.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private final int tabPadding;
    private ViewPager pager;
    private int textColor = Color.WHITE;
    private boolean restrictTabClick;
    private int currentPosition;
    /**
     * Fraction from 0 up to 1 of the way from currentPosition's tab to the next one, as reported
     * by onPageScrolled; 0 puts the indicator exactly under currentPosition.
     */
    private float currentOffset;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentOffset = positionOffset;
            scrollToTab(position, positionOffset);
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            updateTabStyles(true);
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFillViewport stretches the tab row to the strip's width when the tabs are narrower
        // than it; setWillNotDraw(false) makes sure onDraw runs to paint the indicator.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        indicatorHeight = dp(3);
        tabPadding = dp(16);
        indicatorPaint.setColor(Color.WHITE);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Builds one tab per page title and follows the pager from now on. */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Removing first means a repeated call with the same pager does not register pageListener
        // twice, which would scroll and restyle twice per event.
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A pager without an adapter gives a count of zero, so the loop never calls getPageTitle
        // on null and the strip is left empty.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Each click listener captures its own copy of the index, so tapping tab i selects
            // page i.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!restrictTabClick)
                        PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Starts the indicator under the pager's current page rather than tab 0, so a pager that
        // has already moved draws correctly before any scroll event.
        currentPosition = pager.getCurrentItem();
        currentOffset = 0;
        updateTabStyles(true);
    }

    /** true: the pager's current tab is shown bold and opaque, the others dimmed. */
    public void updateTabStyles(boolean markSelected) {
        // With no pager, selected is -1 and matches no tab, so every tab is drawn dimmed.
        int selected = pager == null ? -1 : pager.getCurrentItem();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // Passing false dims every tab, the current one included.
            boolean isSelected = markSelected && i == selected;
            tab.setTextColor(textColor);
            tab.setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);
            tab.setAlpha(isSelected ? 1f : 0.7f);
        }
        invalidate();
    }

    public void setRestrictTabClick(boolean restrict) {
        this.restrictTabClick = restrict;
    }

    public void setTextColor(int color) {
        this.textColor = color;
        updateTabStyles(true);
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    /** Gives the strip the section colour, i.e. the colour the section has just put on the toolbar. */
    public void changeBackGroundColor() {
        // The colour is copied only when the strip sits in a MainActivity whose toolbar background
        // is a plain ColorDrawable; otherwise the background is left as it was.
        if (getContext() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getContext();
            if (activity.toolbar != null && activity.toolbar.getBackground() instanceof ColorDrawable)
                setBackgroundColor(((ColorDrawable) activity.toolbar.getBackground()).getColor());
        }
    }

    private void scrollToTab(int position, float offset) {
        View tab = tabsContainer.getChildAt(position);
        if (tab == null)
            return;
        // Example: a tab at left 200 with width 100 and offset 0.5 gives x = 250, halfway across
        // it.
        int x = tab.getLeft() + (int) (offset * tab.getWidth());
        // keep the selected tab roughly in the middle of the strip
        scrollTo(x - (getWidth() - tab.getWidth()) / 2, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab == null)
            return;
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // Moves both edges toward the next tab. For example, with tab 0 spanning 0..100, tab 1
        // spanning 100..260 and an offset of 0.5, left becomes 50 and right 180. On the last tab
        // next is null, so the line stays under it.
        if (next != null && currentOffset > 0f) {
            left += currentOffset * (next.getLeft() - left);
            right += currentOffset * (next.getRight() - right);
        }
        // The line is indicatorHeight (3dp) tall and sits on the strip's bottom edge, drawn in the
        // indicator paint's colour.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
