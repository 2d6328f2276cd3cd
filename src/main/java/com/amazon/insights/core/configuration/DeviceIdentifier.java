package com.amazon.insights.core.configuration;

import android.content.Context;
import android.provider.Settings;

/**
 * Identifies the device the SDK runs on.
 */
final class DeviceIdentifier {

    private DeviceIdentifier() {
    }

    /**
     * @return the device's Android id, or null when the device has none.
     */
    static String getIdentifier(Context context) {
        // Not cached: each call queries the content resolver again.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
