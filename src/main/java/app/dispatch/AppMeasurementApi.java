package app.dispatch;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

/**
 * The calls an app-measurement service answers: events and conditional user properties, ad-unit
 * exposure, ids and the current screen. MeasurementProxy sends them to the measurement service;
 * ForwardingSession hands them on to another implementation.
 */
public interface AppMeasurementApi {
    List getConditionalUserProperties(String origin, String name);

    Map getUserProperties(String origin, String name, boolean includeInternal);

    void setConditionalUserProperty(Bundle params);

    void clearConditionalUserProperty(String origin, String name, Bundle params);

    long generateEventId();

    String getCurrentScreenClass();

    String getCurrentScreenName();

    String getGmpAppId();

    String getAppInstanceId();

    int getMaxUserProperties(String origin);

    void beginAdUnitExposure(String adUnitId);

    void endAdUnitExposure(String adUnitId);

    void logEventInternal(String origin, String name, Bundle params);
}
