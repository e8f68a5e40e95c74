/*
 * Base for pager screens. It holds the pager and tab strip, which this class reads but never
 * assigns, so they must be set before changeColor or disableOrEnableSwip is called. changeColor
 * recolors the tab indicator and builds a colored bar drawable that cross-fades from the previous
 * one. On older platform versions the drawables animate through a callback that posts onto this
 * fragment's handler.
 */
package com.lorrilix.music.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.lorrilix.music.R;
import com.lorrilix.music.utils.MyViewPager;
import com.lorrilix.music.utils.PagerSlidingTabStrip;

public abstract class BasePagerFragment extends BaseFragment {

    MyViewPager pager;

    PagerSlidingTabStrip tabs;

    final Handler handler = new Handler();

    Drawable oldBackground = null;

    @SuppressWarnings("deprecation")
    private Drawable.Callback drawableCallback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {

        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            handler.postAtTime(what, when);
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            handler.removeCallbacks(what);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Layers a plain color under the actionbar_bottom drawable. The first call has nothing to fade
     * from, and later calls fade from the previous layer over 200 ms.
     */
    protected void changeColor(int newColor) {
        tabs.setIndicatorColor(newColor);
        ColorDrawable colorDrawable = new ColorDrawable(newColor);
        Drawable bottomDrawable = getResources().getDrawable(
                R.drawable.actionbar_bottom);
        LayerDrawable ld = new LayerDrawable(new Drawable[] {
                colorDrawable, bottomDrawable });
        if (oldBackground == null) {
            // The callback is attached only below API 17 (JELLY_BEAN_MR1).
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                ld.setCallback(drawableCallback);
            }
        } else {
            TransitionDrawable td = new TransitionDrawable(new Drawable[] {
                    oldBackground, ld });
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                td.setCallback(drawableCallback);
            }
            td.startTransition(200);
        }
        // Remembered so that the next call fades from this layer.
        oldBackground = ld;
    }

    public void onColorClicked(View v) {
        // The view's tag must be a color string that Color.parseColor accepts, such as "#FF0000";
        // anything else throws IllegalArgumentException.
        int color = Color.parseColor(v.getTag().toString());
        changeColor(color);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void disableOrEnableSwip(boolean enable) {
        // Passes the flag to MyViewPager.setPagingEnabled.
        pager.setPagingEnabled(enable);
    }

}
