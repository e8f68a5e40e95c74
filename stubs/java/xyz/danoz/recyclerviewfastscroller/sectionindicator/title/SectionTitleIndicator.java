// A small replacement of the fast-scroller library (xyz.danoz.recyclerviewfastscroller) for AndroidX,
// written for this project: the bubble that shows the section title while the scroller is dragged.
package xyz.danoz.recyclerviewfastscroller.sectionindicator.title;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The view itself may stay visible: its title bubble only shows while the scroller is dragged.
 * Give it wrap_content height, next to the scroller in the same parent.
 */
public class SectionTitleIndicator extends FrameLayout {

    private final TextView title;

    public SectionTitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        title.setGravity(Gravity.CENTER);
        title.setMinWidth(pad * 5);
        title.setPadding(pad, pad, pad, pad);
        title.setBackgroundColor(Color.DKGRAY);
        title.setVisibility(View.INVISIBLE);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setIndicatorBackgroundColor(int color) {
        title.setBackgroundColor(color);
    }

    /** Shows the bubble with this title. */
    public void setTitleText(String text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
    }

    public void hideTitle() {
        title.setVisibility(View.INVISIBLE);
    }

    /** Moves the indicator down its parent: 0 = top, 1 = bottom. */
    public void setProgress(float progress) {
        View parent = (View) getParent();
        if (parent != null)
            setY(Math.max(0, parent.getHeight() - getHeight()) * progress);
    }
}
