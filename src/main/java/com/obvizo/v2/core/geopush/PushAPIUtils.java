/*
 * Static helpers for the push platform's HTTP API. Each request builds a fresh query map with the
 * webzine id, and sometimes the platform, device token or ping fields. It sends the map with API
 * key and secret headers through GBNetworkManager GET. The geopush list returns the raw stream for
 * the caller to parse. The beacon and geofence lists parse the "result" array themselves and
 * return null on a non-2xx status or a parse error. The ping methods discard the response.
 */
package com.obvizo.v2.core.geopush;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.collection.ArrayMap;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.data.Settings;

import java.io.InputStream;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushAPIUtils {

    /**
     * A new map is built on every call from the application's key getters, so callers may change
     * it without affecting others.
     */
    public static Map<String, String> getAuthHeaders() {
        Map<String, String> authHeaders = new ArrayMap<String, String>();
        String apikey = GBApplication.getApiKey();
        String secretKey = GBApplication.getApiSecretKey();

        authHeaders.put("API-KEY", apikey);
        authHeaders.put("API-SECRET", secretKey);

        return authHeaders;
    }

    private static void addWebzineId(Map<String, String> params) {
        params.put("webzine_id", Settings.getWebzineid());
    }

    private static void addPlatform(Map<String, String> params) {
        params.put("platform", "android");
    }

    private static void addToken(Map<String, String> params) {
        // The preferences file name is the sandbox prefix plus the stats name; a missing token is
        // sent as an empty string.
        SharedPreferences prefs = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        if (prefs != null) {
            params.put("token", prefs.getString("deviceToken", ""));
        }
    }

    /**
     * Returns null on a non-2xx status; otherwise the caller receives the unparsed response
     * stream.
     */
    public static InputStream getGeopushList() {
        Map<String, String> params = new ArrayMap<String, String>();
        addWebzineId(params);
        addPlatform(params);
        addToken(params);

        HttpResult httpResult = GBNetworkManager.instance().get("https://api.pushplatform.example/pushapi/geopush/list/", params, getAuthHeaders(), -1);
        if (!httpResult.is2XX())
            return null;

        return httpResult.getDownloadStream();
    }

    public static JSONArray getBeaconsList() {
        Map<String, String> params = new ArrayMap<String, String>();
        addWebzineId(params);

        HttpResult httpResult = GBNetworkManager.instance().get("https://api.pushplatform.example/pushapi/ibeacon/list/", params, getAuthHeaders(), -1);
        if (!httpResult.is2XX())
            return null;

        try {
            // Parse errors are swallowed and give the same null as an HTTP failure, so callers
            // cannot tell the two apart.
            return new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream())).getJSONArray("result");
        } catch (Exception e) {
        }
        return null;
    }

    public static JSONArray getGeofencesList() {
        // Stays null unless the status is 2xx and the body parses with a "result" array.
        JSONArray geofences = null;
        Map<String, String> params = new ArrayMap<String, String>();
        addWebzineId(params);

        HttpResult httpResult = GBNetworkManager.instance().get("https://api.pushplatform.example/pushapi/geofencing/list/", params, getAuthHeaders(), -1);
        if (httpResult.is2XX()) {
            try {
                geofences = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream())).getJSONArray("result");
            } catch (Exception ignored) {
            }
        }
        return geofences;
    }

    public static void doGeopushPing(String geopushId, String evt) {
        Map<String, String> params = new ArrayMap<String, String>();
        addWebzineId(params);
        addPlatform(params);
        params.put("geopush_id", geopushId);
        params.put("event", evt);

        // The response is ignored; GeopushManager passes "sent" as the event.
        GBNetworkManager.instance().get("https://api.pushplatform.example/pushapi/geopush/ping/", params, getAuthHeaders(), -1);
    }

    public static String retrieveStringValueFromJsonObject(JSONObject jsonObject, String key, String defaultValue) {
        // isNull is true for both a missing key and an explicit JSON null, so either case returns
        // the default.
        return !jsonObject.isNull(key) ? jsonObject.optString(key, defaultValue) : defaultValue;
    }

    public static void doPushPing(String notificationId) {
        Map<String, String> params = new ArrayMap<String, String>();
        addWebzineId(params);
        addPlatform(params);
        params.put("notification_id", notificationId);

        // Same pattern as the geopush ping, but keyed by notification id and with no event or
        // token.
        GBNetworkManager.instance().get("https://api.pushplatform.example/pushapi/ping/", params, getAuthHeaders(), -1);
    }
}
