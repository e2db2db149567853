/*
 * Loyalty API calls go through one shared instance. Each public request either answers from the
 * kept punch card or starts a LoyaltyRequest task. That task runs the HTTP GET in the background
 * and reports to the listener on the main thread, since AsyncTask runs onPostExecute there. The
 * background step sends the webzine and section ids as query parameters and turns a 2xx body into
 * a GBPunchCard. A non-2xx status or an unreadable body becomes null, which onPostExecute reports
 * through onRequestFailed. Only a successful details fetch replaces the kept card, so a punch
 * result never changes what getPunchCardDetailsCache returns.
 */
package com.obvizo.v2.core.loyalty.data;

import android.content.Context;
import android.os.AsyncTask;

import androidx.collection.ArrayMap;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBPunchCard;
import com.obvizo.v2.core.geopush.PushAPIUtils;
import com.obvizo.v2.data.Settings;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Requests to the app's loyalty API, run off the UI thread and answered on it. The last punch card
 * details are kept for getPunchCardDetailsCache.
 */
public class LoyaltyManager {

    private static final String TAG = LoyaltyManager.class.getSimpleName();
    /**
     * Created lazily by instance(), so the kept punch card on this one object is shared by every
     * caller.
     */
    private static LoyaltyManager mInstance;

    /**
     * Written only in onPostExecute after a successful GET_PUNCHCARD_DETAILS. It is null until
     * then, so getPunchcardDetails goes to the network even when useCache is true.
     */
    private GBPunchCard mPunchCardDetailsCache;

    public enum GBLoyaltyApiRequestType {
        GET_PUNCHCARD_DETAILS, DO_PUNCHCARD_PUNCH
    }

    public interface GBLoyaltyApiListener {
        /**
         * In the shown calls, fromCache is true only when getPunchcardDetails answered from the
         * kept card without a request.
         */
        void onRequestSuccess(GBLoyaltyApiRequestType requestType, GBBaseModel model, boolean fromCache);

        /**
         * The message names the request path, e.g. "request to /api/loyalty/punchcard/ failed".
         */
        void onRequestFailed(GBLoyaltyApiRequestType requestType, String message);

        void onRequestListSuccess(GBLoyaltyApiRequestType requestType, List<GBBaseModel> result, boolean fromCache);
    }

    /**
     * Synchronized so that two threads calling it first at the same moment cannot make two
     * instances, each with its own cache.
     */
    public static synchronized LoyaltyManager instance() {
        if (mInstance == null) {
            mInstance = new LoyaltyManager();
        }
        return mInstance;
    }

    public GBPunchCard getPunchCardDetailsCache() {
        return mPunchCardDetailsCache;
    }

    /**
     * Fetches the punch card of the loyalty section; with useCache, a cached card answers at once.
     */
    public void getPunchcardDetails(Context context, GBLoyaltyApiListener listener, boolean useCache) {
        // Here the listener is called synchronously, before this method returns. On the network
        // path it is called later, on the main thread.
        if (useCache && mPunchCardDetailsCache != null) {
            listener.onRequestSuccess(GBLoyaltyApiRequestType.GET_PUNCHCARD_DETAILS, mPunchCardDetailsCache, true);
            return;
        }
        // The section id comes from the settings, not from the caller; if the settings lack
        // loyalty_card_punch_section_id, the section_id parameter is null.
        new LoyaltyRequest(GBLoyaltyApiRequestType.GET_PUNCHCARD_DETAILS, "/api/loyalty/punchcard/", Settings.getLoyaltyCardPunchSectionId(), listener).execute();
    }

    /**
     * Adds a stamp to the card of the section; the answer is the punched card.
     */
    public void doPunchRequest(Context context, GBLoyaltyApiListener listener, GBPunchCard punchCard, String code, String sectionId) {
        // The reply is the punched card, which is passed to the listener with fromCache false and
        // is not kept as the cached details.
        new LoyaltyRequest(GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH, "/api/loyalty/punchcard/punch/", sectionId, listener).execute();
    }

    /**
     * An inner (non-static) class, so onPostExecute can write the outer instance's cached card.
     */
    private class LoyaltyRequest extends AsyncTask<Void, Void, GBPunchCard> {
        private final GBLoyaltyApiRequestType mRequestType;
        private final String mPath;
        private final String mSectionId;
        private final GBLoyaltyApiListener mListener;

        LoyaltyRequest(GBLoyaltyApiRequestType requestType, String path, String sectionId, GBLoyaltyApiListener listener) {
            mRequestType = requestType;
            mPath = path;
            mSectionId = sectionId;
            mListener = listener;
        }

        @Override
        protected GBPunchCard doInBackground(Void... voids) {
            Map<String, String> params = new ArrayMap<String, String>();
            params.put("webzine_id", Settings.getWebzineid());
            params.put("section_id", mSectionId);
            // The URL is the app base URL followed by the path, with the auth headers from
            // PushAPIUtils sent alongside.
            HttpResult result = GBNetworkManager.instance().get(GBApplication.getAppBaseUrl() + mPath, params, PushAPIUtils.getAuthHeaders(), -1);
            // Any status outside 2xx gives null without reading the body, and onPostExecute
            // reports that as a failure.
            if (!result.is2XX()) {
                return null;
            }
            // A JSON parse error and any exception from reading the stream or building the card
            // are all caught, logged and turned into the same null as a bad status.
            try {
                return new GBPunchCard(new JSONObject(Utils.getTextFromStream(result.getDownloadStream())));
            } catch (Exception e) {
                GBLog.e(TAG, "unreadable punch card", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(GBPunchCard punchCard) {
            // Null stands for every kind of failure in doInBackground, so the listener cannot tell
            // a bad status from an unreadable body.
            if (punchCard == null) {
                mListener.onRequestFailed(mRequestType, "request to " + mPath + " failed");
                return;
            }
            // Only details fetches replace the kept card; a punch reply is handed on but not
            // cached.
            if (mRequestType == GBLoyaltyApiRequestType.GET_PUNCHCARD_DETAILS) {
                mPunchCardDetailsCache = punchCard;
            }
            mListener.onRequestSuccess(mRequestType, punchCard, false);
        }
    }
}
