package com.obvizo.v2.modules.ads.interfaces;

import android.app.Activity;

/**
 * What an ad network gives the app.
 */
public interface IAdsBridge {
    /** A banner manager for the section's screen, whose ads go to the listener. */
    IAdsBannerManager buildAdsBannerManager(Activity activity, AdsManagerListener listener, String sectionId);
}
