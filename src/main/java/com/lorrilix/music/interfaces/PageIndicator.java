package com.lorrilix.music.interfaces;

import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

/**
 * Extends OnPageChangeListener, so an implementation gets the ViewPager's page events itself;
 * setOnPageChangeListener passes them on to one more listener.
 */
public interface PageIndicator  extends ViewPager.OnPageChangeListener {

    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view The ViewPager to attach to the indicator.
     * @param nextFocusId the id to set to the next focus
     */
    void setViewPager(ViewPager view, int nextFocusId);

    /**
     * Overload that takes a Button instead of a next-focus id.
     */
    void setViewPager(ViewPager view, Button btnHome);

    /**
     * <p>Set the current page of both the ViewPager and indicator.</p>
     *
     * @param item The item to select
     */
    void setCurrentItem(int item);

    /**
     * Set a page change listener which will receive forwarded events.
     *
     * @param listener The page change listener.
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Notify the indicator that the fragment list has changed.
     */
    void notifyDataSetChanged();

}
