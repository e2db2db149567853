/*
 * A vertical cell of a content layout with a divider below it. The cell's own background shows
 * through a 1 dp padding on the left, top and right and forms the border, while mContent's
 * background covers the rest. initUI colours these parts after init has built them.
 */
package com.obvizo.v2.core.common.views.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Base of the list cells: a border, the cell's content (mContent, where each cell inflates its
 * layout) and a divider below it.
 */
public class CommonCell2 extends LinearLayout {

    protected LinearLayout mContent;
    private View mDivider;

    public CommonCell2(Context context) {
        super(context);
        init();
    }

    public CommonCell2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CommonCell2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // One dp rounded to whole pixels, used as border width and divider height; at density
        // 2.625 it is 3 px.
        int border = Math.round(getResources().getDisplayMetrics().density);
        // No bottom padding, because the divider closes the bottom edge instead.
        setPadding(border, border, border, 0);
        mContent = new LinearLayout(getContext());
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mDivider = new View(getContext());
        addView(mDivider, new LayoutParams(LayoutParams.MATCH_PARENT, border));
    }

    /**
     * The border colour, and the divider (none for divider type 0) with its colour.
     */
    public void initUI(int borderColor, int dividerType, int dividerColor) {
        setBackgroundColor(borderColor);
        mDivider.setBackgroundColor(dividerColor);
        // Divider type 0 removes the divider from layout; any other value shows it.
        mDivider.setVisibility(dividerType == 0 ? GONE : VISIBLE);
    }

    public void initUI(int borderColor, int dividerType, int dividerColor, String sectionId, int cellBackgroundColor) {
        initUI(borderColor, dividerType, dividerColor);
        // Without a content colour, the border colour would show across the whole cell.
        mContent.setBackgroundColor(cellBackgroundColor);
    }

    public void addCommonPadding() {
        // 8 dp of inner padding on every side, for example 21 px at density 2.625.
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        mContent.setPadding(padding, padding, padding, padding);
    }
}
