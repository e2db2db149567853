/*
 * Stand-in, not an ad network: the ad network's bridge is not rebuilt. Compiled with the app (see
 * pom.xml), it hands every screen that asks a plain banner view, a new one at each refresh.
 */
package com.obvizo.v2.modules.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;
import com.obvizo.v2.modules.ads.interfaces.IAdsBannerManager;
import com.obvizo.v2.modules.ads.interfaces.IAdsBridge;

public class StandInAdsBridge implements IAdsBridge {

    @Override
    public IAdsBannerManager buildAdsBannerManager(Activity activity, final AdsManagerListener listener, final String sectionId) {
        IAdsBannerManager manager = new IAdsBannerManager() {
            @Override
            public void refreshBanner(Activity activity) {
                TextView banner = new TextView(activity);
                banner.setText("Ad (stand-in) for section " + sectionId);
                banner.setGravity(Gravity.CENTER);
                banner.setBackgroundColor(Color.parseColor("#FFE082"));
                banner.setTextColor(Color.BLACK);
                listener.onAdExists(banner);
            }
        };
        manager.refreshBanner(activity);
        return manager;
    }
}
