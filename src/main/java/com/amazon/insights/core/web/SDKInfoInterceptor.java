package com.amazon.insights.core.web;

/**
 * This class adds the Client SDK name and version information to the request header.
 */
public final class SDKInfoInterceptor implements Web.Interceptor {

    static final String CLIENT_SDK_VERSION_HEADER_NAME = "x-amzn-ClientSDKVersion";

    @Override
    public void before(Web.Request request) {
        if (request != null) {
            // The header value joins the name and version with a dash, giving
            // "AmazonInsightsSDK-1.0.dev-build".
            request.addHeader(CLIENT_SDK_VERSION_HEADER_NAME,
                              String.format("%s-%s", "AmazonInsightsSDK", "1.0.dev-build"));
        }
    }

    /**
     * Responses need no handling; only outgoing requests are tagged.
     */
    @Override
    public void after(Web.Response response) {}
}
