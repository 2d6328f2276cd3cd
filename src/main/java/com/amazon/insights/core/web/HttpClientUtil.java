package com.amazon.insights.core.web;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Supplies the HTTP client that Web sends its requests with.
 */
final class HttpClientUtil {

    private HttpClientUtil() {
    }

    /**
     * A new client per request, so requests sent from several threads do not share a connection.
     */
    static HttpClient getHttpClient() {
        // No cookies or connections carry over from one request to the next.
        return new DefaultHttpClient();
    }
}
