package com.amazon.insights.core.web;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.amazon.insights.core.log.Logger;

/**
 * A convenience class to provide information about the current
 * device's network connection. Note: If the application wants
 * to stay updated as the connection state changes then the
 * application should register for
 * {@link android.net.ConnectivityManager#CONNECTIVITY_ACTION}
 * with a broadcast receiver and create a new instance of this
 * {@link com.amazon.insights.core.web.Connectivity} class
 * in the receiver.
 */
public class Connectivity {
    private static final Logger logger = Logger.getLogger(Connectivity.class);

    protected boolean inAirplaneMode;
    protected boolean hasWifi;
    protected boolean hasMobile;

    public Connectivity(final Context context) {
        final ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Any non-zero value of the setting counts as airplane mode on; a missing setting defaults
        // to 0, meaning off.
        inAirplaneMode =
                Settings.System.getInt(context.getContentResolver(),
                                       Settings.System.AIRPLANE_MODE_ON, 0) != 0;
        logger.v("Airplane mode: " + inAirplaneMode);

        final NetworkInfo activeNetwork = (cm != null ? cm.getActiveNetworkInfo() : null);

        hasWifi = false;
        // Without a ConnectivityManager, mobile is assumed available so network calls are still
        // attempted. With one, only an active network below makes a connection.
        hasMobile = (cm == null);


        // If there exists an active network then make it
        // known whether it's on Wifi or Mobile.
        //
        // If the active network is not connected, mobile is
        // turned off by setting hasMobile to false so all
        // network operations fail quickly.
        if (activeNetwork != null) {
            if (activeNetwork.isConnectedOrConnecting()) {
                final int netType = activeNetwork.getType();
                // WiMAX is grouped with Wifi, so it is never treated as mobile.
                hasWifi =
                        (netType == ConnectivityManager.TYPE_WIFI ||
                         netType == ConnectivityManager.TYPE_WIMAX);
                // Any other connected type, such as Ethernet, leaves both flags false, so
                // isConnected() reports no connection.
                hasMobile =
                        (netType == ConnectivityManager.TYPE_MOBILE ||
                         netType == ConnectivityManager.TYPE_MOBILE_DUN ||
                         netType == ConnectivityManager.TYPE_MOBILE_HIPRI ||
                         netType == ConnectivityManager.TYPE_MOBILE_MMS ||
                         netType == ConnectivityManager.TYPE_MOBILE_SUPL);
            } else {
                hasMobile = false;
            }
        }

        logger.v(String.format("Device Connectivity (%s)",
                               hasWifi ? "On Wifi" : hasMobile ? "On Mobile" : "No network connectivity"));
    }

    /**
     * Returns true if there is a usable Wifi or Mobile network connection.
     *
     * @return true if there is a usable Wifi or Mobile network connection.
     */
    public boolean isConnected() {
        return (hasWifi() || hasMobile());
    }

    /**
     * Returns true if there is a Wifi network connection that is usable
     * by Insights.
     *
     * @return true if there is a Wifi network connection that is usable
     *         by Insights.
     */
    public boolean hasWifi() {
        return hasWifi;
    }

    /**
     * Returns true if there is a Mobile network connection that is usable
     * by Insights and therefore not in Airplane Mode.
     *
     * @return true if there is a Mobile network connection that is usable
     *         by Insights.
     */
    public boolean hasMobile() {
        // Airplane mode overrides the mobile flag here but not the Wifi flag, because Wifi can
        // stay on in airplane mode.
        return (hasMobile && !inAirplaneMode);
    }

    public enum Network {
        MOBILE, WIFI;
    }
}
