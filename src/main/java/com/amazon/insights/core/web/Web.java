/*
 * Wraps Apache HTTP Client so callers describe a call as a Request and get back a Response holding
 * status, reason phrase, body and headers, with registered interceptors seeing each request before
 * it is built and each response after it arrives. A GET sends the params as a URL-encoded query
 * string, and a POST sends the post body as UTF-8. Both send the request's headers. A Retry-After
 * header on any executed response sets an instance-wide deadline, and until it passes, execute
 * returns a synthesized 503 without contacting the network or the interceptors. Transport failures
 * are logged and show up as a response with code 0, which the retrying execute overload uses to
 * decide whether to send again.
 */
package com.amazon.insights.core.web;

import android.util.Log;

import com.amazon.insights.core.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.UnsupportedCharsetException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * A thin wrapper over
 * <a href="http://hc.apache.org/httpcomponents-client-ga/">Apache HTTP
 * Client</a> to the following end:</br>
 * Provision a way of registering interceptors with this wrapper, that will
 * intercept HTTP requests being executed by it.
 *
 */
public class Web {

    ////
    // private constants / config

    private static final String TAG = "Web";

    ////
    // public types

    public interface Interceptor {
        /**
         * Runs before the HTTP request is built from the Request, so changes made here to the URL,
         * params, headers or body are what gets sent.
         */
        public void before(Request request);
        /**
         * Also receives responses from failed transports, whose code is 0.
         */
        public void after(Response response);
    }

    public enum HttpMethod { GET, POST };

    /**
     * Represents a web request, and encapsulates the request's information:
     * method, URL, post body (for a POST request) and params.
     *
     */
    public static class Request {

        ////
        // protected variables

        protected String url;
        /**
         * Only sent for POST requests, and only when non-empty.
         */
        protected String postBody;
        /**
         * Only used by GET, where each pair becomes a query parameter; a POST ignores them.
         */
        protected List<NameValuePair> params = new LinkedList<NameValuePair>();
        /**
         * Copied onto the outgoing request for both methods; adding a name twice sends it twice.
         */
        protected List<NameValuePair> headers = new LinkedList<NameValuePair>();
        protected HttpMethod method = HttpMethod.GET;

        ////
        // public API

        public Request addParam(String name, String value) {
            params.add(new BasicNameValuePair(name, value));
            return this;
        }

        public Request addHeader(String name, String value) {
            headers.add(new BasicNameValuePair(name, value));
            return this;
        }

        public Request setPostBody(String postBody) {
            this.postBody = postBody;
            return this;
        }

        public Request setMethod(HttpMethod method) {
            this.method = method;
            return this;
        }

        public Request setUrl(String url) {
            this.url = url;
            return this;
        }

        public List<NameValuePair> getParams() {
            return params;
        }

        public List<NameValuePair> getHeaders() {
            return headers;
        }

        public String getPostBody() {
            return postBody;
        }

        public HttpMethod getMethod() {
            return method;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            // Builds JSON-shaped text by plain concatenation; values are not escaped and each
            // entry keeps a trailing comma, so the result is not guaranteed to parse as JSON.
            StringBuffer sb = new StringBuffer();
            sb.append("{\n\t\"method\" : \"" + method + "\",\n");
            sb.append("\t\"url\" : \"" + url + "\",\n");
            sb.append("\t\"postBody\" : \"" + postBody + "\",\n");
            sb.append("\t\"params\" : {\n");
            for (NameValuePair p : params) {
                sb.append("\t\t\"" + p.getName() + "\" : \""
                        + p.getValue() + "\",\n");
            }
            sb.append("\t},\n\t\"headers\" : {\n");
            for (NameValuePair p : headers) {
                sb.append("\t\t\"" + p.getName() + "\" : \""
                        + p.getValue() + "\",\n");
            }
            sb.append("\t}\n}\n");

            return sb.toString();
        }
    }

    /**
     * Represents a web response.
     *
     */
    public static class Response {

        ////
        // protected variables

        protected int code;
        /**
         * Stays 0 when no HTTP status was received.
         */
        protected String message;
        /**
         * Null when the HTTP response carried no entity or the call failed before the body was
         * read.
         */
        protected String response;
        protected List<NameValuePair> headers = new LinkedList<NameValuePair>();

        ////
        // public API

        public Response addHeader(String name, String value) {
            headers.add(new BasicNameValuePair(name, value));
            return this;
        }

        public Response setCode(int code) {
            this.code = code;
            return this;
        }

        public Response setMessage(String message) {
            this.message = message;
            return this;
        }

        public Response setResponse(String response) {
            this.response = response;
            return this;
        }

        public List<NameValuePair> getHeaders() {
            return headers;
        }

        /**
         * Matches names case-insensitively and returns the first match; returns null for a null or
         * empty name or when no header matches.
         */
        public String getHeader(String name) {
            String value = null;
            if (!StringUtil.isEmpty(name)) {
                for (NameValuePair h : headers) {
                    if (h.getName().equalsIgnoreCase(name)) {
                        value = h.getValue();
                        break;
                    }
                }
            }
            return value;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public String getResponse() {
            return response;
        }

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("{\n\t\"code\" : \"" + code + "\",\n");
            sb.append("\t\"message\" : \"" + message + "\",\n");
            sb.append("\t\"response\" : \"" + response + "\",\n");
            sb.append("\t\"headers\" : {\n");
            for (NameValuePair h : headers) {
                sb.append("\t\t\"" + h.getName() + "\" : \""
                        + h.getValue() + "\",\n");
            }
            sb.append("\t}\n}\n");

            return sb.toString();
        }

    };

    ////
    // protected variables

    protected List<Interceptor> interceptors = new LinkedList<Interceptor>();
    /**
     * Epoch milliseconds before which requests are short-circuited; 0 means no backoff is in
     * force.
     */
    protected long serviceUnavailableUntil = 0l;

    ////
    // public API

    public void addInterceptor(Interceptor interceptor) {
        // Null is ignored; interceptors run in the order they were added.
        if (interceptor != null) interceptors.add(interceptor);
    }

    public Response execute(Request request) {
        Response response;

        long now = System.currentTimeMillis();
        // Both checks are needed because the deadline is reset to 0 after any response without a
        // usable Retry-After.
        if (serviceUnavailableUntil > 0l && now < serviceUnavailableUntil) {
            // if service is unavailable, do not execute the request
            //
            // also note that below, the http request is not executed, so
            // interceptors are not invoked for this scenario (i.e.
            // if service is unavailable).
            response = new Response().setCode(503).setMessage("Service Unavailable");
        } else {
            // Interceptors run before buildHttpRequest so their edits to the request take effect.
            for (Interceptor interceptor : interceptors) {
                interceptor.before(request);
            }
            HttpUriRequest httpRequest = buildHttpRequest(request);
            response = executeHttpRequest(httpRequest, request.getUrl());

            for (Interceptor interceptor : interceptors) {
                interceptor.after(response);
            }

            // Every executed response replaces the deadline. For example, Retry-After "120" at now
            // = 1,000,000 gives 1,120,000, and a later response without the header clears it to 0.
            long retryAfter = retryAfter(response);
            serviceUnavailableUntil = retryAfter > 0l ? now + retryAfter : 0l;
        }

        return response;
    }

    /**
     * Executes the request, sending it again while it gets no reply (code 0), up to the given
     * number of attempts in all.
     */
    public Response execute(Request request, int retries) {
        Response response = execute(request);
        // The count includes the first call: retries = 3 allows up to three calls, and 0 or 1
        // allows only one. A short-circuited 503 has a non-zero code, so it ends the loop.
        for (int attempt = 1; attempt < retries && response.getCode() == 0; attempt++) {
            response = execute(request);
        }
        return response;
    }

    ////
    // private methods

    private HttpUriRequest buildHttpRequest(Request request) {

        HttpUriRequest httpRequest = null;
        switch (request.getMethod()) {
        case GET:
            // Holds only the query suffix, which is appended to the request URL below.
            String url = "";

            if (!request.getParams().isEmpty()) {
                url += "?";
                for (NameValuePair p : request.getParams()) {
                    try {
                        String param = p.getName() + "="
                                + URLEncoder.encode(p.getValue(), "UTF-8");

                        // The suffix is just "?" (length 1) before the first parameter, so only
                        // later ones get a leading "&". For example, a=1 and b="x y" give
                        // "?a=1&b=x+y". Names are not encoded.
                        if (url.length() > 1) {
                            url += "&" + param;
                        } else {
                            url += param;
                        }
                    } catch (UnsupportedEncodingException e) {
                        // The failing parameter is dropped and the rest are still added.
                        Log.e(TAG, "buildRequest", e);
                        // do nothing, just ignore bad param
                    }
                }
            }
            httpRequest = new HttpGet(request.getUrl() + url);
            break;
        case POST:
            httpRequest = new HttpPost(request.getUrl());
            // With a null or empty body, the POST is sent with no entity.
            if (!StringUtil.isEmpty(request.getPostBody())) {
                try {
                    ((HttpPost)httpRequest).setEntity(
                            new StringEntity(request.getPostBody(), "UTF-8"));
                } catch (UnsupportedCharsetException e) {
                    Log.e(TAG, "buildRequest", e);
                    // do nothing
                }
            }

            break;
        }

        // Headers are added after the method-specific build, so they apply to GET and POST alike.
        for (NameValuePair h : request.getHeaders()) {
            httpRequest.addHeader(h.getName(), h.getValue());
        }

        return httpRequest;
    }

    private Response executeHttpRequest(HttpUriRequest request, String url) {
        Response response = new Response();
        HttpResponse httpResponse;

        try {
            HttpClient httpClient = HttpClientUtil.getHttpClient();
            httpResponse = httpClient.execute(request);
            // The code and message are set before the body is read, so an IOException while
            // reading keeps them but leaves the body null and no headers.
            response.setCode(httpResponse.getStatusLine().getStatusCode())
                    .setMessage(httpResponse.getStatusLine().getReasonPhrase());

            HttpEntity entity = httpResponse.getEntity();
            String content = null;
            if (entity != null) {
                InputStream in = entity.getContent();
                try {
                    content = StringUtil.convertStreamToString(in);
                } finally {
                    // Closes the stream even when the conversion throws.
                    in.close();
                }
            }
            response.setResponse(content);

            // Headers are copied in server order, which getHeader and retryAfter rely on to pick
            // the first match.
            Header[] headers = httpResponse.getAllHeaders();
            if (headers != null && headers.length > 0) {
                for (int i = 0; i < headers.length; i++) {
                    response.addHeader(headers[i].getName(), headers[i].getValue());
                }
            }

        } catch (ClientProtocolException e) {
            // The response is returned with whatever was set before the failure, often code 0,
            // which the retrying execute treats as no reply.
            Log.e(TAG, "executeRequest", e);
            // do nothing
        } catch (IOException e) {
            Log.e(TAG, "executeRequest", e);
            // do nothing
        }

        return response;
    }

    /**
     * Returns the wait in milliseconds taken from the first Retry-After header, or 0 when it is
     * absent, unparseable or already past.
     */
    private long retryAfter(Response response) {
        long result = 0l;
        if (response.getHeaders() != null) {
            String value = null;
            for (NameValuePair p : response.getHeaders()) {
                if ("Retry-After".equalsIgnoreCase(p.getName())) {
                    value = p.getValue();
                    break;
                }
            }
            if (value != null) {
                try {
                    // A delay in seconds is converted to milliseconds, so "30" becomes 30000.
                    result = 1000l * Long.parseLong(value);
                } catch (NumberFormatException e) {
                    // did not work with seconds, try with "HTTP Date"
                    try {
                        // When that fails, the value is parsed as an HTTP date, whose names are
                        // English whatever the device's locale, and the result is the time left
                        // until that date.
                        SimpleDateFormat clientFmt = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
                        Date retryAfter = clientFmt.parse(value);
                        if (retryAfter != null) {
                            // For example, a date 45 seconds in the future gives about 45000.
                            result = retryAfter.getTime() - System.currentTimeMillis();
                        }
                    } catch (ParseException e1) {
                        Log.d(TAG, "failed to parse Retry-After response header: " + value, e);
                    }
                }

                // Negative delays, from a past date or a negative number, are clamped so that no
                // backoff is set.
                if (result < 0l) { result = 0l; }
            }
        }
        return result;
    }

}
