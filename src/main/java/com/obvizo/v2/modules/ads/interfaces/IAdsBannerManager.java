package com.obvizo.v2.modules.ads.interfaces;

import android.app.Activity;

/**
 * Gets a screen's banner ads.
 */
public interface IAdsBannerManager {
    /** Gets a new banner for the screen. */
    void refreshBanner(Activity activity);
}
