package com.amazon.insights.availability;

import android.content.Context;

/**
 * The MeasurementManager interface declares components for the Android Insights
 * AVS Measurement App to use in managing measurements.
 */
public interface MeasurementManager {

    /**
     * Sets the identity information to be used by the MeasurementManager to
     * post AVS measurements on behalf of the user.
     *
     * @param context
     *            the context.
     * @param username
     *            the username that's tied to the amazon <code>customerId</code>
     *            of the device this MeasurementManager is running on, and which
     *            can be used to identify the user.
     * @param customerId
     *            the amazon customer id of the device this MeasurementManager is
     *            running on, and which can be used to identify the user among
     *            multiple users of the same device.
     * @param accessToken
     *            the AVS access token.
     * @param refreshToken
     *            the AVS refresh token.
     * @param clientId
            *      the AVS client id.
     */
    void setIdentityInformation(
            final Context context,
            final String username,
            final String customerId,
            final String accessToken,
            final String refreshToken,
            final String clientId);

    /**
     * Puts an AVS {@link Measurement measurement}. What this means is, it
     * persists the <code>measurement</code> somehow such that it can be
     * processed by other components in due time.
     *
     * @param applicationContext
     *            the application context.
     * @param measurement
     *            the measurement to put.
     * @throws IllegalArgumentException
     *             if the measurement is not valid.
     */
    void putMeasurement(Context applicationContext, Measurement measurement)
            throws IllegalArgumentException;

}
