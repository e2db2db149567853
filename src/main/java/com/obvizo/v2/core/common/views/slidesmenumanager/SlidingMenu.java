/*
 * A FrameLayout stacking a right-aligned menu container, a shadow strip and the content container,
 * drawn in that order so the content covers the others. Opening shifts the content left by the
 * menu width and shows the menu and shadow; closing undoes both. onInterceptTouchEvent drives this
 * from touches. setBehindWidthRes should run before use, since the menu width sets both the shift
 * and the swipe margin.
 */
package com.obvizo.v2.core.common.views.slidesmenumanager;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A menu behind an activity's content, on its right: a swipe from the right edge of the content, or
 * showMenu(), slides the content aside to show it; a touch on the content slides it back.
 */
public class SlidingMenu extends FrameLayout {

    public static final int RIGHT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int SLIDING_CONTENT = 1;

    private final FrameLayout mBehind;
    private final FrameLayout mAbove;
    private final View mShadow;
    private int mBehindWidth;
    private float mFadeDegree;
    /**
     * -1 while no swipe is tracked; otherwise the x of a down that landed near the right edge.
     */
    private float mDownX = -1;
    private boolean mMenuShowing;

    public SlidingMenu(Context context) {
        super(context);
        mBehind = new FrameLayout(context);
        mBehind.setVisibility(INVISIBLE);
        addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.END));
        mShadow = new View(context);
        mShadow.setVisibility(INVISIBLE);
        // The shadow starts 0 wide. setShadowWidthRes gives it a width, and setBehindWidthRes a
        // right margin that places it just left of the menu.
        addView(mShadow, new LayoutParams(0, LayoutParams.MATCH_PARENT, Gravity.END));
        mAbove = new FrameLayout(context);
        addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Only RIGHT is made. */
    public void setMode(int mode) {
    }

    /** Only TOUCHMODE_MARGIN, a swipe from the edge, is made. */
    public void setTouchModeAbove(int touchMode) {
    }

    public void setShadowWidthRes(int resId) {
        mShadow.getLayoutParams().width = getResources().getDimensionPixelSize(resId);
    }

    public void setShadowDrawable(int resId) {
        mShadow.setBackgroundResource(resId);
    }

    public void setBehindWidthRes(int resId) {
        // Until this runs the width stays 0, so showMenu would not move the content.
        mBehindWidth = getResources().getDimensionPixelSize(resId);
        mBehind.getLayoutParams().width = mBehindWidth;
        ((LayoutParams) mShadow.getLayoutParams()).rightMargin = mBehindWidth;
    }

    /** How much the menu fades while it is covered, from 0 to 1. */
    public void setFadeDegree(float fadeDegree) {
        // With 0.4, the menu appears at alpha 0.6 and animates to full opacity on each showMenu.
        mFadeDegree = fadeDegree;
    }

    /**
     * Moves the activity's content into this view, which takes its place.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Always taking index 0 moves the children in their order; afterwards this view is the
        // content frame's only child.
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            mAbove.addView(child);
        }
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View menu) {
        mBehind.removeAllViews();
        mBehind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void showMenu() {
        mMenuShowing = true;
        mBehind.setVisibility(VISIBLE);
        mShadow.setVisibility(VISIBLE);
        mBehind.setAlpha(1 - mFadeDegree);
        mBehind.animate().alpha(1);
        // The negative shift moves the content left by exactly the menu width, uncovering the menu
        // on the right.
        mAbove.setTranslationX(-mBehindWidth);
    }

    public void showContent() {
        mMenuShowing = false;
        mBehind.setVisibility(INVISIBLE);
        mShadow.setVisibility(INVISIBLE);
        mAbove.setTranslationX(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMenuShowing) {
            // While the menu is open, a down on the part of the content still on screen closes the
            // menu and consumes the touch. Touches on the menu itself reach it.
            if (event.getAction() == MotionEvent.ACTION_DOWN && event.getX() < getWidth() - mBehindWidth) {
                showContent();
                return true;
            }
            return false;
        }
        // Example: width 1080 and menu 800 give a 400 px margin. A down at 900 is tracked (900 ≥
        // 680), and a move to 480 is 420 px left, more than 400, so it opens the menu.
        int margin = mBehindWidth / 2;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX() >= getWidth() - margin ? event.getX() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownX >= 0 && mDownX - event.getX() > margin) {
                    mDownX = -1;
                    showMenu();
                    // Returning true takes the rest of the gesture from the children.
                    return true;
                }
                break;
        }
        return false;
    }
}
