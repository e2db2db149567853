package com.obvizo.v2.core.data.stats;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.data.models.content.GBArticle;

import java.util.HashSet;
import java.util.Set;

/**
 * Records the app's statistics in the stats preferences: a count of views per page, and the items
 * viewed.
 */
public class StatsManager {

    private static StatsManager mInstance;

    private SharedPreferences prefs() {
        // The preferences file name carries the sandbox prefix, like the DataManager files.
        return GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    public static synchronized StatsManager getInstance() {
        if (mInstance == null) {
            mInstance = new StatsManager();
        }
        return mInstance;
    }

    public void trackPageView(String page) {
        // E.g. the page "home" is counted under the key "page_home".
        String key = "page_" + page;
        prefs().edit().putInt(key, prefs().getInt(key, 0) + 1).apply();
    }

    /**
     * Records an item of a section as viewed, once.
     */
    public void checkListAndAddItemForStats(GBArticle item, String thumbnail, String sectionId) {
        // The set from getStringSet must not be changed in place, and storing that same instance
        // is not reliably saved, so a copy is edited.
        Set<String> viewed = new HashSet<String>(prefs().getStringSet("viewed_items", new HashSet<String>()));
        // The key is section and id, e.g. "12/345". add() is false when the key is already there,
        // and then nothing is written.
        if (viewed.add(sectionId + "/" + item.getId())) {
            prefs().edit().putStringSet("viewed_items", viewed).apply();
        }
    }
}
