/*
 * Fetches variations from a remote service with one POST per resolution pass and stores the
 * server's answers in the variation cache. canHandleRequest gates the call on connectivity and a
 * wait deadline. resolveVariations then builds the body from the helper's remaining projects
 * through createWebRequest, buildRequestBody, buildAllocationRequest and variationToHttpRequest,
 * executes it, parses a 200 reply with parseVariationResponse, hands the map to the helper and
 * caches the non-default entries. The deadline read from a response header is kept in an
 * AtomicLong that every pass through the same instance reads, so a later pass skips the server
 * until that time. Projects the server does not answer stay unresolved for the next resolver.
 */
package com.amazon.insights.abtest.resolver;

import static com.amazon.insights.core.util.Preconditions.checkArgument;
import static com.amazon.insights.core.util.Preconditions.checkNotNull;
import static com.amazon.insights.core.util.Preconditions.checkState;

import android.content.Context;

import com.amazon.insights.abtest.AppVariation;
import com.amazon.insights.abtest.cache.AppVariationCache;
import com.amazon.insights.core.configuration.Configuration;
import com.amazon.insights.core.idresolver.Id;
import com.amazon.insights.core.log.Logger;
import com.amazon.insights.core.web.Connectivity;
import com.amazon.insights.core.web.Web;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resolver strategy for AppVariationService.
 * Resolve app variations from the AppLab service over a web request.
 */
class HttpResolver extends BaseAppVariationResolver {

    private static Logger logger = Logger.getLogger(HttpResolver.class);

    /**
     * Default base URL, used only when the configuration has no "projectEndpoint" value.
     */
    private static final String ENDPOINT = "https://applab-sdk.amazon.com/1.0";

    /**
     * Filled with the base URL and then the request's application key, in that order.
     */
    private static final String ENDPOINT_PATH = "%s/applications/%s/treatments";

    /**
     * Configuration key; when it is absent, resolveVariations treats the feature as enabled.
     */
    private static final String ABTEST_ENABLED = "isABTestEnabled";

    /**
     * Response header whose value sets the wait deadline; its name is matched without regard to
     * case.
     */
    protected static final String ALLOW_OPERATION_AFTER_HEADER = "x-amzn-Allow-Operation-After";

    /**
     * Epoch-millisecond time before which canHandleRequest refuses to call the server; 0 means no
     * wait is in force.
     */
    private final AtomicLong retryAfter;

    private final Web web;
    private final AppVariationCache variationCache;
    private final Context context;
    private final Configuration config;

    /**
     * Return a Builder to ensure a fully initialized AppLab HTTP resolver.
     *
     * @return Builder Builder for HttpResolver.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Every builder field must be set, because a null one fails here through checkNotNull. The
     * deadline starts at 0, so the first request is never held back.
     */
    HttpResolver(final Builder builder) {
        this.config = checkNotNull(builder.config);
        this.context = checkNotNull(builder.context);
        this.variationCache = checkNotNull(builder.variationCache);
        this.web = checkNotNull(builder.web);
        this.retryAfter = new AtomicLong(0);
    }

    private Web getWeb() {
        return web;
    }

    private Context getContext() {
        return context;
    }

    private String getEndpointUrl() {
        return config.optString("projectEndpoint", ENDPOINT);
    }

    private AppVariationCache getVariationCache() {
        return variationCache;
    }

    private Long getRetryAfter() {
        return retryAfter.get();
    }

    private void setRetryAfter(final Long retryAfter) {
        this.retryAfter.set(retryAfter);
    }

    // ---------------------------------------------
    // Resolver methods
    // ---------------------------------------------

    @Override
    protected boolean canHandleRequest(final AllocationRequest request) {
        // Both checks are evaluated before either is logged, so a refused request may log two
        // warnings. Returning false passes the helper on untouched to the next resolver.
        checkNotNull(request, "An allocation request must be provided");
        final boolean deviceConnected = isDeviceConnected();
        final boolean mustWaitForRetry = mustWaitForRetry(request);
        if (!deviceConnected) {
            logger.devw("Can not retrieve variations from server "
                    + "due to the device not being connected");
        }
        if (mustWaitForRetry) {
            logger.devw("The request to the server will not be executed because is "
                    + "has occurred within " + getRetryAfter() + " ms of the previous request");
        }
        return deviceConnected && !mustWaitForRetry;
    }

    @Override
    protected void resolveVariations(final AllocationRequest request,
                                     final ResolverHelper helper) {
        checkNotNull(request, "An allocation request must be provided");
        checkNotNull(helper, "A resolver helper must be provided");
        checkState(getWeb() != null, "A web object must be created in order to resolve a variation via http");

        // If the flag is false, the pass does nothing and every remaining project goes to the next
        // resolver.
        if (config.optBoolean(ABTEST_ENABLED, true)) {
            final Web.Request webRequest = createWebRequest(request, helper.getRemaining());

            if (webRequest == null) {
                logger.e("There was an error when building the web request");
            } else {
                Web.Response response;
                try {
                    // The retry count comes from "allocationRequestRetries", which defaults to 1,
                    // and is passed to execute.
                    response = getWeb().execute(webRequest,
                            config.optInt("allocationRequestRetries", 1));
                } catch (RuntimeException e) {
                    // A request that cannot be built or sent counts as no response, so the chain
                    // still ends in variations for the callers waiting on them.
                    logger.e("The web request failed", e);
                    response = null;
                }

                if (response == null) {
                    logger.deve("No variations were retrieved from the server");
                    logger.e("The web request returned a null web response");
                } else {
                    if (response.getCode() == HttpStatus.SC_OK) {
                        // The deadline is refreshed only on a 200 reply. A 200 reply without the
                        // header gives 0, which lifts any earlier wait.
                        final long retryAfter = retryAfter(response, request);
                        setRetryAfter((retryAfter > 0) ? retryAfter : 0);

                        final Map<String, AppVariation> serverVariations =
                                parseVariationResponse(response.getResponse());

                        // resolveMapping stores every returned entry, including projects that were
                        // not asked for, and removes only the returned names from the remaining
                        // set. Default variations reach the helper but are not cached.
                        helper.resolveMapping(serverVariations);
                        cacheVariations(serverVariations);
                    } else {
                        // A non-200 code leaves both the deadline and the remaining projects
                        // unchanged.
                        logger.devw("Unable to successfully retrieve variations from server. "
                                + "Response code (" + response.getCode() + ") "
                                + getMessageForResponseCode(response.getCode()));
                        logger.w("Recieved a bad response: " + response);
                    }
                }
            }
        }
    }

    /**
     * Gives a hint for four status codes; any other code yields an empty string, so the log line
     * ends after the code.
     */
    private String getMessageForResponseCode(final int responseCode) {
        String msg;
        switch (responseCode) {
            case HttpStatus.SC_FORBIDDEN:
                msg = "Access denied. Verify your application key and private key are correct.";
                break;
            case HttpStatus.SC_NOT_FOUND:
                msg = "Application not found.";
                break;
            case HttpStatus.SC_BAD_REQUEST:
                msg = "Bad server request.";
                break;
            case HttpStatus.SC_INTERNAL_SERVER_ERROR:
                msg = "An unexpected server error occurred.";
                break;
            default:
                msg = "";
                break;
        }
        return msg;
    }

    /**
     * Empty projects fail the checkArgument before any URL is built. The method returns null when
     * buildRequestBody yields no body, and resolveVariations logs that case and sends nothing.
     * Example: base URL "B" and key "k" give "B/applications/k/treatments".
     */
    Web.Request createWebRequest(final AllocationRequest request, final Set<String> projects) {
        checkNotNull(request, "An allocation request must be provided");
        checkNotNull(projects, "An allocation request must be provided");
        checkArgument(projects.size() > 0, "At least one project must be specified");
        checkState(getWeb() != null, "A web object must be created in order to resolve a variation via http");

        Web.Request webRequest = new Web.Request()
                .setUrl(String.format(ENDPOINT_PATH, getEndpointUrl(), request.getApplicationKey()))
                .setMethod(Web.HttpMethod.POST);

        final String body = buildRequestBody(request, projects);

        if (body == null) {
            webRequest = null;
        } else {
            webRequest.setPostBody(body);
        }

        return webRequest;
    }

    /**
     * Default variations are skipped, so only non-default allocations are written to the cache.
     */
    void cacheVariations(final Map<String, AppVariation> variations) {
        for (AppVariation variation : variations.values()) {
            if (!variation.isDefault()) {
                getVariationCache().put(variation);
            }
        }
    }

    /**
     * Null or empty projects, a null allocation object or a JSONException all yield null.
     * Otherwise the body is one object holding the allocation under "treatmentAllocationRequest",
     * and it is logged at info level.
     */
    String buildRequestBody(final AllocationRequest request, final Set<String> projects) {
        String jsonRequestBody = null;
        if (projects != null && projects.size() != 0) {
            JSONObject jsonRequest = new JSONObject();
            try {
                final JSONObject allocationRequest = buildAllocationRequest(request, projects);

                if (allocationRequest == null) {
                    logger.deve("Request for variations was empty");
                    logger.e("Allocation request is null");
                    return jsonRequestBody;
                } else {
                    jsonRequest.put("treatmentAllocationRequest", allocationRequest);
                }
            } catch (JSONException e) {
                jsonRequest = null;
                logger.e("Error building the server request", e);
            }

            if (jsonRequest != null) {
                jsonRequestBody = jsonRequest.toString();
                logger.i("Request: " + jsonRequestBody);
            } else {
                logger.e("Request body is null");
            }
        }

        return jsonRequestBody;
    }

    /**
     * For each project, an expired cached variation is sent with its ids and group if one exists;
     * otherwise a new variation carrying only the project name is used. Entries whose JSON fails
     * are dropped, and "treatmentRequests" is left out entirely when none remain.
     */
    JSONObject buildAllocationRequest(final AllocationRequest command,
                                      final Set<String> projects) throws JSONException {
        final JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("uniqueId", command.getUniqueId().getValue());
        final JSONArray jsonVariationRequests = new JSONArray();
        // Expired entries are looked up once for the whole project set, not once per project.
        final Map<String, AppVariation> expiredVariations = variationCache.getExpired(projects);
        for (String project : projects) {

            AppVariation variation;
            if (expiredVariations.containsKey(project)) {
                variation = expiredVariations.get(project);
            } else {
                final AppVariation.Builder builder = new AppVariation.Builder()
                        .setProjectName(project);
                variation = AppVariation.newVariation(builder);
            }

            final JSONObject variationJson = variationToHttpRequest(variation);
            if (variationJson != null) {
                jsonVariationRequests.put(variationJson);
            }
        }

        if (jsonVariationRequests.length() > 0) {
            jsonRequest.put("treatmentRequests", jsonVariationRequests);
        }

        return jsonRequest;
    }

    /**
     * A default variation contributes only "experimentName"; any other variation adds the ids, the
     * group and the unique id. A JSONException makes the whole entry null, and
     * buildAllocationRequest skips null entries.
     */
    static JSONObject variationToHttpRequest(final AppVariation variation) {
        JSONObject jsonRequest = new JSONObject();

        try {
            jsonRequest.put("experimentName", variation.getProjectName());

            if (!variation.isDefault()) {
                jsonRequest.put("experimentId", variation.getExperimentId());
                jsonRequest.put("treatmentId", variation.getVariationId());
                jsonRequest.put("treatmentGroup", variation.getVariationName());
                jsonRequest.put("uniqueId", variation.getUniqueId().getValue());
            }

        } catch (JSONException e) {
            jsonRequest = null;
        }

        return jsonRequest;
    }

    /**
     * Returns a map keyed by project name. A null or empty body gives an empty map, and so does a
     * missing "applicationKey" or "uniqueId". A null "treatments" gives an empty map without
     * logging an error. Each treatment needs experimentId, treatmentId, experimentName,
     * treatmentGroup and expirationDate, while "factors" is optional.
     */
    Map<String, AppVariation> parseVariationResponse(final String response) {
        final Map<String, AppVariation> variations = new ConcurrentHashMap<String, AppVariation>();
        if (response == null || response.length() == 0) {
            return variations;
        }

        try {
            final JSONObject json = new JSONObject(response);
            final String applicationKey = json.getString("applicationKey");
            final Id uniqueId = Id.valueOf(json.getString("uniqueId"));

            if (!json.isNull("treatments")) {
                final JSONArray variationsJson = json.getJSONArray("treatments");

                // This inner catch keeps the treatments parsed before the failing entry. The outer
                // catch returns an empty map if the top-level fields are missing.
                try {
                    for (int i = 0; i < variationsJson.length(); i++) {
                        final AppVariation.Builder variationBuilder = new AppVariation.Builder();
                        variationBuilder.setApplicationKey(applicationKey);
                        variationBuilder.setUniqueId(uniqueId);

                        final JSONObject variationJson = variationsJson.getJSONObject(i);

                        if (variationJson != null) {
                            variationBuilder.setExperimentId(variationJson.getLong("experimentId"));
                            variationBuilder.setVariationId(variationJson.getLong("treatmentId"));
                            variationBuilder.setProjectName(variationJson.getString("experimentName"));
                            variationBuilder.setVariationName(variationJson.getString("treatmentGroup"));
                            // expirationDate is read as epoch milliseconds.
                            variationBuilder.setExpirationDate(new Date(variationJson.getLong("expirationDate")));
                            variationBuilder.setAllocationSource(AppVariation.AllocationSource.SERVER);

                            if (!variationJson.isNull("factors")) {
                                final JSONArray factors = variationJson.getJSONArray("factors");
                                if (factors != null) {
                                    final Map<String, String> factorsMap = new HashMap<String, String>();

                                    for (int index = 0; index < factors.length(); index++) {
                                        final JSONObject factor = factors.getJSONObject(index);
                                        if (factor != null) {
                                            final String key = factor.getString("name");
                                            final String value = factor.getString("value");
                                            // A repeated factor name keeps the last value.
                                            factorsMap.put(key, value);
                                        }
                                    }
                                    variationBuilder.setVariables(factorsMap);
                                }
                            }
                        }
                        // If two treatments share an experimentName, only the later one stays in
                        // the map.
                        variations.put(variationBuilder.getProjectName(), variationBuilder.build());
                        logger.devi("Resolved variation: '"
                                + variationBuilder.getVariationName() + "'"
                                + " for project: '" + variationBuilder.getProjectName() + "'"
                                + " from server");
                    }
                } catch (JSONException ex) {
                    logger.deve("There was an issue parsing the variation(s) received from the server");
                    logger.e("Error parsing the variation response.", ex);
                }
            }
        } catch (JSONException ex) {
            logger.deve("There was an issue parsing the variation(s) received from the server");
            logger.e("Error parsing the server response body.", ex);
        }

        return variations;
    }

    /**
     * A null request always counts as having to wait. Otherwise waiting applies only while a
     * positive deadline lies in the future: with a deadline of 5000 and now at 4000 it waits, and
     * with now at 5000 it does not.
     */
    boolean mustWaitForRetry(final AllocationRequest command) {
        boolean mustWait = true;

        if (command != null) {
            final long now = System.currentTimeMillis();

            mustWait = (getRetryAfter() > 0 && now < getRetryAfter());
        }
        return mustWait;
    }

    /**
     * Reads the first matching header. Its value is either a decimal long or an HTTP date. No
     * headers, no matching header or an unparsable value give 0, and a negative number is clamped
     * to 0.
     */
    long retryAfter(final Web.Response response, final AllocationRequest command) {
        long result = 0;

        if (response.getHeaders() != null) {

            String value = null;

            for (NameValuePair header : response.getHeaders()) {

                if (ALLOW_OPERATION_AFTER_HEADER.equalsIgnoreCase(header.getName())) {
                    value = header.getValue();
                    break;
                }
            }

            if (value != null) {
                try {
                    // Example: the value "1500" gives 1500, which mustWaitForRetry compares
                    // directly with the current epoch time in milliseconds.
                    result = Long.parseLong(value);
                } catch (NumberFormatException e) {
                    try {
                        // This fallback handles the RFC 1123 date form, such as "Tue, 15 Nov 1994
                        // 08:12:31 GMT", which becomes its epoch milliseconds. Its names are English
                        // whatever the device's locale. If both forms fail, the result stays 0.
                        final SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
                        final Date date = format.parse(value);
                        if (date != null) {
                            result = date.getTime();
                        }
                    } catch (ParseException e1) {
                        logger.e("failed to parse '" + ALLOW_OPERATION_AFTER_HEADER
                                + "' response header: " + value, e);
                    }
                }
                if (result < 0) {
                    result = 0;
                }
            }
        }
        return result;
    }

    boolean isDeviceConnected() {
        boolean connected;

        try {
            // If the connectivity check throws, the device is treated as connected and the request
            // still goes ahead.
            connected = new Connectivity(getContext()).isConnected();
        } catch (Exception e) {
            connected = true;
        }
        return connected;
    }

    /**
     * Collects the four dependencies; build() passes them to the constructor, which rejects any
     * that are left unset.
     */
    public static class Builder {

        private Context context;
        private Configuration config;
        private AppVariationCache variationCache;
        private Web web;

        private Builder() {
        }

        public Builder withConfiguration(final Configuration config) {
            this.config = config;
            return this;
        }

        public Builder withWeb(final Web web) {
            this.web = web;
            return this;
        }

        public Builder withContext(final Context context) {
            this.context = context;
            return this;
        }

        public Builder withVariationCache(final AppVariationCache variationCache) {
            this.variationCache = variationCache;
            return this;
        }

        public HttpResolver build() {
            return new HttpResolver(this);
        }
    }
}
