package com.obvizo.v2.core.data.stats;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;

/**
 * Records the app's statistics in the stats preferences: a count of views per page.
 */
public class StatsManager {

    private static StatsManager mInstance;

    private SharedPreferences prefs() {
        return GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    public static synchronized StatsManager getInstance() {
        if (mInstance == null) {
            mInstance = new StatsManager();
        }
        return mInstance;
    }

    public void trackPageView(String page) {
        String key = "page_" + page;
        prefs().edit().putInt(key, prefs().getInt(key, 0) + 1).apply();
    }
}
