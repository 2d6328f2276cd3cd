package com.amazon.insights.core.configuration;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.insights.core.ServiceRegistry;
import com.amazon.insights.core.idresolver.Id;
import com.amazon.insights.core.idresolver.UniqueIdService;
import com.amazon.insights.core.log.Logger;
import com.amazon.insights.core.util.Preconditions;
import com.amazon.insights.core.util.StringUtil;
import com.amazon.insights.core.web.Connectivity;
import com.amazon.insights.core.web.Web;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebCachingConfiguration provides access to application specific properties , and generic insights settings
 * that are hosted in a Amazon Service.  Property look up is a synchronous operation.  The
 * properties are obtained from memory, loaded from disk when the instance is created.  Once the
 * sync interval has elapsed, a lookup starts an async operation that resolves the configuration
 * from the web and caches it on disk.
 *
 * The default behavior of this configuration is to retrieve configuration values from the following
 * sources, in order of precedence from highest to lowest:
 * 1. override properties supplied to the builder
 * 2. configuration retrieved from the web or cached on disk
 *
 */
public class WebCachingConfiguration implements Configuration {

    private static final Logger logger = Logger.getLogger(WebCachingConfiguration.class);
    private static final String DEVICE_ID_HEADER_NAME = "x-amzn-DeviceId";
    private static final String UNIQUE_ID_HEADER_NAME = "x-amzn-UniqueId";
    private static final String ENDPOINT = "https://applab-sdk.amazon.com/1.0";
    private static final String ENDPOINT_PATH = "%s/applications/%s/configuration";
    private static final String CONFIGURATION_PREFERENCES = "AmazonInsightsSDK.config-preferences";
    private static final String CONFIG_KEY = "configuration";
    // milliseconds
    private static final long DEFAULT_SYNC_INTERVAL = 3600000;

    private ExecutorService backgroundExecutor;
    private Context context;
    private Web web;
    private UniqueIdService uniqueIdService;

    private Map<String, String> properties;
    private Map<String, String> overrideProperties;
    private AtomicLong lastSync = new AtomicLong(0);
    private AtomicBoolean isUpdateInProgress = new AtomicBoolean(false);

    /**
     * Creates a new instance of {@link com.amazon.insights.core.configuration.WebCachingConfiguration}.
     * Synchronously reads all cached configuration.
     *
     * @param builder a {@link com.amazon.insights.core.configuration.WebCachingConfiguration.Builder} instance with configuration requirements
     */
    WebCachingConfiguration(Builder builder) {
        this.properties = new ConcurrentHashMap<String,String>();
        Preconditions.checkNotNull(builder.getContext());
        Preconditions.checkNotNull(builder.getWeb());
        Preconditions.checkNotNull(builder.getOverrideProperties());
        Preconditions.checkNotNull(builder.getUniqueIdService());
        Preconditions.checkNotNull(builder.getBackgroundExecutor());
        setContext(builder.getContext());
        setWeb(builder.getWeb());
        setOverrideProperties(builder.getOverrideProperties());
        setUniqueIdService(builder.getUniqueIdService());
        setBackgroundExecutor(builder.getBackgroundExecutor());
        JSONObject configuration = null;
        // Only the disk cache is read here. No web fetch happens until the first lookup or
        // refresh.
        SharedPreferences preferences = getContext().getSharedPreferences(CONFIGURATION_PREFERENCES, Context.MODE_PRIVATE);
        if (preferences != null) {
            String serializedConfig = preferences.getString(CONFIG_KEY, null);
            if (serializedConfig != null) {
                try {
                    configuration = new JSONObject(serializedConfig);
                } catch (JSONException e) {
                    logger.e("could not create Json object of WebConfig", e);
                }
            }
        }
        updateMappings(configuration);
    }

    /**
     * Creates an instance of WebCachingConfiguration.
     * Resolves web request, response and serialization dependencies.
     *
     * @param context Android context
     * @param  web An implementation of the {@link Web} interface for making web request
     * @param configOverride user specified values to override to use
     * @return a new instance of {@link WebCachingConfiguration}
     */
    public static WebCachingConfiguration newInstance(Context context, Web web, Map<String, String> configOverride) {
        // The service must already be registered. A null result fails the constructor's
        // precondition check.
        UniqueIdService uniqueIdService = ServiceRegistry.getService(UniqueIdService.class);
        return new Builder()
                .withContext(context)
                .withWeb(web)
                .withOverrideProperties(configOverride)
                .withUniqueIdService(uniqueIdService)
                .build();
    }

    /**
     * Retrieves the Long value associated with the given property.
     * @param property the property to retrieve
     * @return The Long value or null if the property is not found
     */
    @Override
    public Long getLong(String property) {
        Long value = null;
        String valueText = properties.get(property);
        if (valueText != null) {
            try {
                // Long.decode accepts "0x", "#" and leading-zero octal forms. Any parse failure is
                // logged and yields null, so the opt variants fall back to their default.
                value = Long.decode(valueText);
            } catch (Exception ex) {
                logger.e(String.format("Could not get Long for propertyName: %s", property), ex);
            }
        }
        evaluateLastSync();
        return value;
    }

    /**
     * Retrieves the Integer value associated with the given property.
     * @param property the property to retrieve
     * @return The Integer value or null if the property is not found
     */
    @Override
    public Integer getInt(String property) {
        Integer value = null;
        String valueText = properties.get(property);
        if (valueText != null) {
            try {
                value = Integer.decode(valueText);
            } catch (Exception ex) {
                logger.e(String.format("Could not get Integer for propertyName: %s", property), ex);
            }
        }
        evaluateLastSync();
        return value;
    }

    /**
     * Retrieves the String value associated with the given property.
     * @param property the property to retrieve
     * @return The String value or null if the property is not found
     */
    @Override
    public String getString(String property) {
        String value = properties.get(property);
        evaluateLastSync();
        return value;
    }

    /**
     * Retrieves the Double value associated with the given property.
     * @param property the property to retrieve
     * @return The Double value or null if the property is not found
     */
    @Override
    public Double getDouble(String property) {
        Double value = null;
        String valueText = properties.get(property);
        if (valueText != null) {
            try {
                // Accepts decimal and exponent forms such as "1e3", but not the hex integer forms
                // that the decode-based getters take.
                value = Double.parseDouble(valueText);
            } catch (Exception ex) {
                logger.e(String.format("Could not get Double for propertyName: %s", property), ex);
            }
        }
        evaluateLastSync();
        return value;
    }

    /**
     * Retrieves the Boolean value associated with the given property.
     * @param property the property to retrieve
     * @return The Boolean value or null if the property is not found
     */
    @Override
    public Boolean getBoolean(String property) {
        Boolean value = null;
        String valueText = properties.get(property);
        if (valueText != null) {
            try {
                // parseBoolean never throws. Any text other than "true", ignoring case, gives
                // false, not null, so optBoolean's default applies only when the key is absent.
                value = Boolean.parseBoolean(valueText);
            } catch (Exception ex) {
                logger.e(String.format("Could not get Boolean for propertyName: %s", property), ex);
            }
        }
        evaluateLastSync();
        return value;
    }

    /**
     * Retrieves the Short value associated with the given property.
     * @param property the property to retrieve
     * @return The Short value or null if the property is not found
     */
    @Override
    public Short getShort(String property) {
        Short value = null;
        String valueText = properties.get(property);
        if (valueText != null) {
            try {
                if (properties.containsKey(property)) {
                    // Values outside the short range, such as "40000", throw and yield null.
                    value = Short.decode(valueText);
                }
            } catch (Exception ex) {
                logger.e(String.format("Could not get Short for propertyName: %s", property), ex);
            }
        }
        evaluateLastSync();
        return value;
    }

    /**
     * Retrieves the Long value associated with the given property or returns the supplied default value if one is not found.
     * @param property the property to retrieve
     * @param defaultValue Default value to be returned
     * @return Long value
     */
    @Override
    public Long optLong(final String property, final Long defaultValue) {
        Long value = getLong(property);
        if (value == null) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * Retrieves the String value associated with the given property or returns the supplied default value if one is not found.
     * @param property the property to retrieve
     * @param defaultValue Default value to be returned
     * @return String value
     */
    @Override
    public String optString(final String property, final String defaultValue) {
        String value = getString(property);
        if (value == null) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * Retrieves the Integer value associated with the given property or returns the supplied default value if one is not found.
     * @param property the property to retrieve
     * @param defaultValue Default value to be returned
     * @return Integer value
     */
    @Override
    public Integer optInt(final String property, final Integer defaultValue) {
        Integer value = getInt(property);
        if (value == null) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * Retrieves the Short value associated with the given property or returns the supplied default value if one is not found.
     * @param property the property to retrieve
     * @param defaultValue Default value to be returned
     * @return Short value
     */
    @Override
    public Short optShort(final String property, final Short defaultValue) {
        Short value = getShort(property);
        if (value == null) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * Retrieves the Double value associated with the given property or returns the supplied default value if one is not found.
     * @param property the property to retrieve
     * @param defaultValue Default value to be returned
     * @return Double value
     */
    @Override
    public Double optDouble(final String property, final Double defaultValue) {
        Double value =  getDouble(property);
        if (value == null) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * Retrieves the Boolean value associated with the given property or returns the supplied default value if one is not found.
     * @param property the property to retrieve
     * @param defaultValue Default value to be returned
     * @return Boolean value
     */
    @Override
    public Boolean optBoolean(final String property, final Boolean defaultValue) {
        Boolean value = getBoolean(property);
        if (value == null) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * Starts a configuration sync if the sync interval has elapsed.
     */
    @Override
    public void refresh() {
        evaluateLastSync();
    }

    private String optStringInternal(final String property, final String defaultValue) {
        String value = properties.get(property);
        if (value == null) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * Builds the full set of values before touching the shared map, so readers never see a
     * half-parsed config. A null config (no cache, or unreadable cache) leaves only the overrides.
     */
    private void updateMappings(final JSONObject configJson) {
        HashMap<String, String> newProperties = new HashMap<String, String>();
        if (configJson != null) {
            Iterator<?> keys = configJson.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                try {
                    String value = configJson.getString(key);
                    newProperties.put(key, value);
                } catch (JSONException e) {
                    // A key whose value cannot be read is skipped, and the other keys are still
                    // loaded.
                    logger.e("could not update property mappings", e);
                }
            }
        }
        // Now add the over ride properties
        for (Map.Entry<String,String> entry : overrideProperties.entrySet()) {
            newProperties.put(entry.getKey(), entry.getValue());
        }

        // Keys that the newer config leaves out are dropped, then its values are put in. Overrides
        // are put last, so they win over web or cached values for the same key. A null key or
        // value in the overrides makes the put throw, because the target is a ConcurrentHashMap.
        properties.keySet().retainAll(newProperties.keySet());
        properties.putAll(newProperties);
    }

    private void syncConfiguration() {
        // if there isn't an update in progress, tasks scheduled below should flip this flag back off when they are done
        if (getIsUpdateInProgress().compareAndSet(false, true)) {
            getBackgroundExecutor().submit(new Runnable() {
                @Override
                public void run() {

                    try {
                        JSONObject configuration = null;

                        if (isDeviceConnected()) {
                            Web.Request request = createWebRequest();
                            if (request != null) {
                                // One attempt when "configRequestRetries" is absent or unparseable. It
                                // is read from the current merged properties, so an override or a
                                // previously fetched config can change it.
                                Integer numRetries = 1;
                                if (properties.containsKey("configRequestRetries")) {
                                    String retries=properties.get("configRequestRetries");
                                    if (retries != null) {
                                        try {
                                            numRetries = Integer.decode(retries);
                                        } catch (Exception ex) {
                                            logger.e("Could not get the web request retry value", ex);
                                        }
                                    }
                                }
                                Web.Response response = getWeb().execute(request, numRetries);
                                // Only HTTP 200 with a parseable JSON body replaces the cache. Any
                                // other outcome keeps the existing disk and memory values.
                                if (response.getCode() == 200) {
                                    try {
                                        configuration = new JSONObject(response.getResponse());
                                    } catch (JSONException e) {
                                        logger.e("error parsing service response", e);
                                    }
                                } else {
                                    logger.e("service error: " + response.getMessage() + "(" + response.getCode() + ")");
                                }
                            }

                            if (configuration != null) {
                                String serializedConfig = configuration.toString();
                                if (logger.isLoggingEnabled(Logger.LogLevel.VERBOSE)) {
                                    logger.v("AppIntelligence config: " + serializedConfig);
                                }
                                SharedPreferences prefs = getContext().getSharedPreferences(CONFIGURATION_PREFERENCES, Context.MODE_PRIVATE);
                                // commit writes synchronously. This runs on the background executor,
                                // not on the caller's thread.
                                prefs.edit().putString(CONFIG_KEY, serializedConfig).commit();
                                // Merged after the disk write, so memory and disk hold the same
                                // service config. Overrides are applied again on top of it.
                                updateMappings(configuration);
                            }
                        } else {
                            logger.v("Device not connected to sync Web config");
                        }
                    } catch (RuntimeException e) {
                        // A failure in building, sending or reading the request ends this sync like a
                        // failed request, so the flag below is cleared and a later sync still runs.
                        logger.e("could not sync Web config", e);
                    }
                    // The sync time is recorded even when the device is offline, the request fails
                    // or the response does not parse. A failed attempt is therefore retried only
                    // after the next interval, not on every lookup.
                    long now = System.currentTimeMillis();
                    setLastSync(now);
                    getIsUpdateInProgress().set(false);
                }
            });
        }
    }

    Web.Request createWebRequest() {
        Preconditions.checkState(web != null, "A web object must be created in order to resolve configuration via http");
        // Reads the map directly instead of optString, so building the request does not itself
        // trigger another sync check.
        String applicationKey = optStringInternal("applicationKey", "");
        String url = String.format(ENDPOINT_PATH, optStringInternal("configEndpoint", ENDPOINT), applicationKey);

        // A null id still produces the header, with an empty value.
        Id uniqueId = getUniqueIdService().getUniqueId();

        Web.Request request = createWebRequestInstance();
        request.setUrl(url);
        request.setMethod(Web.HttpMethod.GET);
        String deviceId = DeviceIdentifier.getIdentifier(getContext());

        // empty header values when no unique id or device id is available
        request.addHeader(UNIQUE_ID_HEADER_NAME, uniqueId != null ? uniqueId.getValue() : "");
        request.addHeader(DEVICE_ID_HEADER_NAME, StringUtil.isNullOrEmpty(deviceId) ? "" : deviceId);

        return request;
    }

    /**
     * Kept separate so the request object can be supplied differently without changing how it is
     * filled in.
     */
    Web.Request createWebRequestInstance() {
        return new Web.Request();
    }

    private boolean isDeviceConnected() {
        // Defaults to true, so a connectivity check that throws still lets the fetch be attempted.
        boolean isDeviceConnected = true;
        try {
            isDeviceConnected = new Connectivity(getContext()).isConnected();
        } catch (Exception e) {
            // a failed connectivity check counts as connected
        }
        return isDeviceConnected;
    }

    /**
     * Called after each lookup has already read its value, so the caller gets the cached value and
     * any new config is seen only by later lookups. lastSync starts at 0, so the first lookup
     * after construction always starts a sync.
     */
    private void evaluateLastSync() {
        long syncInterval = DEFAULT_SYNC_INTERVAL;
        String valueText = properties.get("syncInterval");
        if (valueText != null) {
            try {
                // The interval comes from the config itself and Long.decode accepts hex and octal:
                // "0x3E8" gives 1000 ms and "010" gives 8 ms. An unparseable value keeps the
                // one-hour default.
                syncInterval = Long.decode(valueText);
            } catch (Exception ex) {
                logger.e(String.format("Could not get Long for propertyName: %s", "syncInterval"), ex);
            }
        }
        long now = System.currentTimeMillis();
        long sinceLastSync = now - getLastSync();
        // An interval of 0 or less starts a sync on every lookup that finds no fetch already
        // running.
        if (sinceLastSync > syncInterval) {
            syncConfiguration();
        }
    }

    private long getLastSync() {
        return lastSync.get();
    }

    private void setLastSync(long lastSync) {
        this.lastSync.set(lastSync);
    }

    private Web getWeb() {
        return web;
    }

    private void setWeb(Web web) {
        this.web = web;
    }

    private UniqueIdService getUniqueIdService() {
        return uniqueIdService;
    }

    private void setUniqueIdService(UniqueIdService uniqueIdService) {
        this.uniqueIdService = uniqueIdService;
    }

    private Context getContext() {
        return context;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private ExecutorService getBackgroundExecutor() {
        return backgroundExecutor;
    }

    private void setBackgroundExecutor(ExecutorService backgroundExecutor) {
        this.backgroundExecutor = backgroundExecutor;
    }

    private AtomicBoolean getIsUpdateInProgress() {
        return isUpdateInProgress;
    }

    private void setOverrideProperties(Map<String, String> overrideProperties) {
        this.overrideProperties = overrideProperties;
    }

    /**
     * Builders for WebCachingConfiguration which allow configuration before
     * returning a new instance of WebCachingConfiguration
     */
    public static class Builder {

        private Context context;
        private Web web;
        /**
         * Each Builder creates its own single-thread executor unless one is supplied, so config
         * fetches from one instance run one after another.
         */
        private ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
        private Map<String, String> overrideProperties;
        private UniqueIdService uniqueIdService;

        /**
         * Sets the Android Context
         * @param context Android Context
         * @return the updated instance of {@link com.amazon.insights.core.configuration.WebCachingConfiguration.Builder}
         */
        public Builder withContext(Context context) {
            this.context = context;
            return this;
        }

        Context getContext() {
            return context;
        }

        /**
         * Sets the {@link com.amazon.insights.core.web.Web} client for the Configuration builder
         * to use to http requests
         * @param web a {@link com.amazon.insights.core.web.Web} implementation
         * @return the updated instance of {@link com.amazon.insights.core.configuration.WebCachingConfiguration.Builder}
         */
        public Builder withWeb(Web web) {
            this.web = web;
            return this;
        }

        Web getWeb() { return web; }

        /**
         * Sets override values for Configuration to use.
         * This value take precedence over values supplied by the service
         * @param overrideProperties values to use
         * @return the updated instance of {@link com.amazon.insights.core.configuration.WebCachingConfiguration.Builder}
         */
        public Builder withOverrideProperties(Map<String, String> overrideProperties) {
            this.overrideProperties = overrideProperties;
            return this;
        }

        Map<String, String> getOverrideProperties() {
            // Collections.unmodifiableMap throws on null, so omitting overrides fails here, before
            // the constructor's own null check. The wrapper is a view of the caller's map, not a
            // copy, so later changes by the caller still show through when mappings are rebuilt.
            return Collections.unmodifiableMap(overrideProperties);
        }

        /**
         * Set the {@link java.util.concurrent.ExecutorService} that will be used to
         * execute any web requests
         * @param backgroundExecutor the executor for background web requests
         * @return the updated instance of {@link com.amazon.insights.core.configuration.WebCachingConfiguration.Builder}
         */
        public Builder withBackgroundExecutor(ExecutorService backgroundExecutor) {
            this.backgroundExecutor = backgroundExecutor;
            return this;
        }

        ExecutorService getBackgroundExecutor() { return backgroundExecutor; }

        public Builder withUniqueIdService(UniqueIdService uniqueIdService) {
            this.uniqueIdService = uniqueIdService;
            return this;
        }

        UniqueIdService getUniqueIdService() {
            return uniqueIdService;
        }

        /**
         * Builds a WebCachingConfiguration by supplying inputs above to create a new instance.
         *
         * @return a new instance of {@link com.amazon.insights.core.configuration.WebCachingConfiguration}
         */
        WebCachingConfiguration build() {
            // All dependencies except the executor must be set before this is called, or the
            // constructor rejects them.
            return new WebCachingConfiguration(this);
        }
    }

}
