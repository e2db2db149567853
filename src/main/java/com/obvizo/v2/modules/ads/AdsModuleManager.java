/*
 * One shared AdsModuleManager reads from the settings whether ads are on. It creates its
 * IAdsBridge on first request and hands out that same bridge afterwards.
 */
package com.obvizo.v2.modules.ads;

import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.interfaces.IAdsBridge;

/**
 * The ads module: on when the settings say so, with the ad network's bridge.
 */
public class AdsModuleManager {

    private static AdsModuleManager mInstance;
    private IAdsBridge mBridge;

    public static synchronized AdsModuleManager getInstance() {
        if (mInstance == null) {
            mInstance = new AdsModuleManager();
        }
        return mInstance;
    }

    /**
     * Not kept: a change to ads_module_activated in the loaded settings takes effect on the next
     * call.
     */
    public boolean isModuleActivated() {
        return Settings.getGbsettingsAdsModuleActivated();
    }

    public IAdsBridge getBridgeImplementation() {
        if (mBridge == null) {
            mBridge = new StandInAdsBridge();
        }
        return mBridge;
    }
}
