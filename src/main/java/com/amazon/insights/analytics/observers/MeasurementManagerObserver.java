/*
 * Turns each observed app event into a measurement with the adapter and hands it, with the stored
 * context, straight to the measurement manager; events the adapter cannot translate are logged and
 * dropped. Submit notifications do nothing, and the string form is this object's JSON as built by
 * JSONBuilder.
 */
package com.amazon.insights.analytics.observers;

import android.content.Context;

import com.amazon.insights.analytics.AppEvent;
import com.amazon.insights.analytics.adapter.MeasurementEventAdapter;
import com.amazon.insights.availability.Measurement;
import com.amazon.insights.availability.MeasurementManager;
import com.amazon.insights.core.log.Logger;
import com.amazon.insights.core.util.JSONBuilder;
import com.amazon.insights.core.util.JSONSerializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relays a new AppEvent to the registered MeasurementManager
 */
public class MeasurementManagerObserver implements AppEventObserver,
        SubmitAppEventsObserver, JSONSerializable {

    private static Logger logger =
            Logger.getLogger(MeasurementManagerObserver.class);

    MeasurementManager manager;
    MeasurementEventAdapter adapter;
    Context context;

    public MeasurementManagerObserver(
            Context context,
            MeasurementManager manager,
            MeasurementEventAdapter adapter) {
        this.context = context;
        this.manager = manager;
        this.adapter = adapter;
    }

    @Override
    public void notify(AppEvent newEvent) {
        // A null result means the event has no measurement form, so returning here keeps null from
        // reaching the manager.
        Measurement measurement = adapter.translateFromEvent(newEvent);
        if (measurement == null) {
            logger.e("Failed to translate Event to a Measurement");
            return;
        }

        manager.putMeasurement(context, measurement);
    }

    /**
     * Left empty because measurements are passed on one by one in notify rather than held for
     * submission.
     */
    @Override
    public void notifySubmit() {
        //do nothing
    }

    @Override
    public String toString() {
        JSONObject objectRepresentation = this.toJSONObject();
        String jsonStringRepresentation;
        try {
            // Indents by four spaces; if that throws JSONException, the compact single-line form
            // is used instead.
            jsonStringRepresentation = objectRepresentation.toString(4);
        } catch (JSONException e) {
            jsonStringRepresentation = objectRepresentation.toString();
        }
        return jsonStringRepresentation;
    }

    @Override
    public JSONObject toJSONObject() {
        return new JSONBuilder(this).toJSONObject();
    }
}
