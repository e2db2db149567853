package com.obvizo.v2.core.common.navbar.views;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.diviaruba.R;

/**
 * The bar at the top of a screen: an optional back button that closes the screen, the section's
 * title and the buttons added on the right. It slides up as the content scrolls.
 */
public class CommonNavbar extends LinearLayout {

    private final int mHeight;

    public CommonNavbar(final Activity activity, String title, boolean showBackButton) {
        super(activity);
        // Read once, in pixels; it is both the layout height and the farthest the bar slides.
        mHeight = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        if (showBackButton) {
            Button back = new Button(activity);
            back.setText("Back");
            back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishes the activity that made the navbar.
                    activity.finish();
                }
            });
            addView(back);
        }
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        // Width 0 with weight 1 gives the title the width left between the back button and the
        // right buttons.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * Places the bar for that scroll offset of the content: 0 shows it whole, its height or more
     * hides it.
     */
    public void refreshNavbarState(int scrollOffset) {
        // E.g. with a height of 56: offset 20 gives -20, offset 100 gives -56, and a negative
        // offset gives 0.
        setTranslationY(-Math.min(Math.max(scrollOffset, 0), mHeight));
    }

    public void addRightButton(CommonNavbarButton button, OnClickListener listener) {
        button.setOnClickListener(listener);
        // Appended after the title, so right buttons show in the order they are added.
        addView(button);
    }

    public int getNavBarHeight() {
        return mHeight;
    }
}
