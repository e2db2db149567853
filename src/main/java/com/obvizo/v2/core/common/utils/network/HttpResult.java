package com.obvizo.v2.core.common.utils.network;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The answer to a request: its status code (0 when no answer came) and its body.
 */
public class HttpResult {

    private final int mStatusCode;
    private final String mBody;

    public HttpResult(int statusCode, String body) {
        mStatusCode = statusCode;
        mBody = body;
    }

    /**
     * A failed request's status 0 falls outside this range.
     */
    public boolean is2XX() {
        return mStatusCode >= 200 && mStatusCode < 300;
    }

    /**
     * Each call gives a new stream over the body's UTF-8 bytes, so the body can be read more than
     * once.
     */
    public InputStream getDownloadStream() {
        return new ByteArrayInputStream(mBody.getBytes(StandardCharsets.UTF_8));
    }
}
