/*
 * Static getters for three of the app's words, looked up in the string resources on each call so
 * the current locale's text is used.
 */
package com.obvizo.v2.core.data.languages;

import com.obvizo.diviaruba.R;
import com.obvizo.v2.GBApplication;

/**
 * The app's words, from its string resources.
 */
public class Languages {

    public static String getActivate() {
        return GBApplication.getAppResources().getString(R.string.activate);
    }

    public static String getContinue() {
        return GBApplication.getAppResources().getString(R.string.continue_word);
    }

    public static String getYoureCheckedIn() {
        return GBApplication.getAppResources().getString(R.string.youre_checked_in);
    }
}
