/*
 * A base row of round dots. Subclasses set the on and off colours, then call showDots with a page
 * count and current index, which rebuilds every dot from scratch. setDotsSize redraws with the
 * same count and index.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.obvizo.v2.core.common.utils.ui.UiUtils;

/**
 * A row of dots, one per page, the current one in the on colour.
 */
public abstract class PagerBaseIndicatorDots extends LinearLayout {

    public static final int DEFAULT_DESIGN_TYPE = 0;

    private int mOnColor;
    private int mOffColor;
    /**
     * Dot diameter in pixels, the unit LayoutParams take.
     */
    private int mDotsSize = 16;
    private int mCurrent;

    public PagerBaseIndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    protected void setColors(int onColor, int offColor) {
        mOnColor = onColor;
        mOffColor = offColor;
    }

    public void setDotsSize(int size) {
        mDotsSize = size;
        showDots(getChildCount(), mCurrent);
    }

    public void setBackgroundColor(int color, float opacity) {
        setBackgroundColor(UiUtils.addOpacity(color, opacity));
    }

    /**
     * Colours must be set first, or both stay 0 and the dots are transparent. A current index
     * outside 0..count-1 highlights no dot.
     */
    protected void showDots(int count, int current) {
        mCurrent = current;
        removeAllViews();
        for (int i = 0; i < count; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == current ? mOnColor : mOffColor);
            View view = new View(getContext());
            view.setBackground(dot);
            LayoutParams params = new LayoutParams(mDotsSize, mDotsSize);
            // Margins are half the size on each side: at size 16 each dot is 16 px with 8 px
            // around it, so dot centres are 32 px apart.
            params.setMargins(mDotsSize / 2, mDotsSize / 2, mDotsSize / 2, mDotsSize / 2);
            addView(view, params);
        }
    }
}
