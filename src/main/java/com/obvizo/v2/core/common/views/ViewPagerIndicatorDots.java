/*
 * Indicator dots bound to a ViewPager: drawn for the pager's page count and current page, then
 * redrawn whenever a page is selected.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Indicator dots that follow a ViewPager.
 */
public class ViewPagerIndicatorDots extends PagerBaseIndicatorDots {

    public ViewPagerIndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(final ViewPager pager, int designType, int onColor, int offColor) {
        setColors(onColor, offColor);
        // The pager must already have an adapter, since getAdapter() is dereferenced here.
        showDots(pager.getAdapter().getCount(), pager.getCurrentItem());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The count is read again on each selection, so pages added to the adapter since
                // then get dots.
                showDots(pager.getAdapter().getCount(), position);
            }
        });
    }
}
