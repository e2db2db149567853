package com.obvizo.v2;

/**
 * App-wide constants: the servers this app talks to, its keys and the names of its preferences.
 */
public class CommonConstants {

    /**
     * Host name only, with no scheme.
     */
    public static final String BASE_URL = "app.obvizo.example";
    public static final String CUSTOM_SETTINGS_URL = "https://app.obvizo.example/settings/";
    public static final String WM_API_KEY = "diviaruba-api-key";
    public static final String WM_API_SECRET = "diviaruba-api-secret";
    public static final String APP_NAME = "Obvizo";

    /**
     * Names of the SharedPreferences files; renaming one leaves what was saved under the old name
     * unread.
     */
    public static final String APP_GENERAL_SHARED_PREFERENCES = "GB_APP_GENERAL";
    public static final String APP_START_SHARED_PREFERENCES = "GB_APP_START";
    public static final String STAT_SHARED_PREFERENCES = "GB_STATS";

    /**
     * Includes the "://" separator.
     */
    public static final String DEEP_LINKING_CUSTOM_SCHEME = "obvizo://";
}
