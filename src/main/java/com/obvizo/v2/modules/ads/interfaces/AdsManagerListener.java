package com.obvizo.v2.modules.ads.interfaces;

import android.view.View;

import com.obvizo.v2.modules.ads.data.GBNativeAd;

/**
 * Told of the ad that an ads manager got, or that it got none.
 */
public interface AdsManagerListener {
    /**
     * Overloads of one name: a bare null argument does not compile without a cast.
     */
    void onAdExists(View adView);

    void onAdExists(GBNativeAd adView);

    void onAdFailed();
}
