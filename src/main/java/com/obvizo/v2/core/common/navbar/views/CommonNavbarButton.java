package com.obvizo.v2.core.common.navbar.views;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;

/**
 * A button of the navbar.
 */
public class CommonNavbarButton extends Button {

    public CommonNavbarButton(Context context) {
        super(context);
    }

    /**
     * The button that opens a screen's other actions.
     */
    public static CommonNavbarButton createOverflowButton(Activity activity, String sectionId) {
        CommonNavbarButton button = new CommonNavbarButton(activity);
        // No listener here; addRightButton sets it.
        button.setText("More");
        return button;
    }
}
