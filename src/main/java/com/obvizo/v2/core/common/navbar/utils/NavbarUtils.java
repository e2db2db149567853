package com.obvizo.v2.core.common.navbar.utils;

import android.app.Activity;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.data.Settings;

public class NavbarUtils {

    /**
     * Adds to the container a navbar with the section's title, and a back button when asked for.
     * The position and the second flag are kept for the callers and given no use.
     */
    public static CommonNavbar generateNavbar(Activity activity, String sectionId, int position, boolean showBackButton,
                                              boolean unused, ViewGroup container) {
        // The title comes from the section's settings.
        CommonNavbar navbar = new CommonNavbar(activity, Settings.getGbsettingsSectionsTitle(sectionId), showBackButton);
        // Laid out at the navbar's own height, the toolbar_height dimension.
        container.addView(navbar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navbar.getNavBarHeight()));
        return navbar;
    }
}
