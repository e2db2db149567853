/*
 * A single process-wide instance runs blocking HTTP GETs. It builds an encoded query string from
 * the params, opens the connection with the headers and timeouts, and reads the whole body as
 * text. Any failure becomes a result with status 0.
 */
package com.obvizo.v2.core.common.utils.network;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Runs the app's HTTP requests on the calling thread.
 */
public class GBNetworkManager {

    private static final String TAG = GBNetworkManager.class.getSimpleName();
    private static final int DEFAULT_TIMEOUT = 15000;
    private static GBNetworkManager mInstance;

    public static synchronized GBNetworkManager instance() {
        if (mInstance == null) {
            mInstance = new GBNetworkManager();
        }
        return mInstance;
    }

    /**
     * A GET with the params as query string and the headers set; a timeout of -1 takes the
     * default. A failed request gives a result that is not 2XX, never null.
     */
    public HttpResult get(String url, Map<String, String> params, Map<String, String> headers, int timeout) {
        HttpURLConnection connection = null;
        try {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                // The first pair gets "?" and the rest "&", each key and value form-encoded: {q:
                // "a b", n: "2"} becomes "?q=a+b&n=2". A null value is sent as the text "null".
                query.append(query.length() == 0 ? "?" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(url + query).openConnection();
            // -1 gives 15000 ms for both connecting and reading. Any other value is used as given,
            // and 0 means no limit.
            connection.setConnectTimeout(timeout == -1 ? DEFAULT_TIMEOUT : timeout);
            connection.setReadTimeout(timeout == -1 ? DEFAULT_TIMEOUT : timeout);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            int status = connection.getResponseCode();
            // Status 400 and above is read from the error stream, which can be null, hence the
            // empty-body fallback.
            InputStream stream = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new HttpResult(status, stream == null ? "" : Utils.getTextFromStream(stream));
        } catch (Exception e) {
            GBLog.e(TAG, "request failed: " + url, e);
            return new HttpResult(0, "");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
