/*
 * Implements AppMeasurementApi by passing each call, arguments unchanged, to one wrapped
 * AppMeasurementApi and returning its result as is. It keeps no state besides that reference, so
 * results, threading and failures all come from the delegate.
 */
package app.session;

import app.dispatch.AppMeasurementApi;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

/** Forwards every call to the wrapped instance. */
public final class ForwardingSession extends SessionDelegateBase {

    /**
     * Fixed at construction and used by every override; the constructor does not check it, so a
     * null delegate fails with NullPointerException only at the first forwarded call.
     */
    public final AppMeasurementApi delegate;

    public ForwardingSession(AppMeasurementApi delegate) {
        this.delegate = delegate;
    }

    @Override
    public final List getConditionalUserProperties(String name, String prefix) {
        return delegate.getConditionalUserProperties(name, prefix);
    }

    @Override
    public final Map getUserProperties(String origin, String prefix, boolean includeInternal) {
        return delegate.getUserProperties(origin, prefix, includeInternal);
    }

    @Override
    public final void setConditionalUserProperty(Bundle bundle) {
        delegate.setConditionalUserProperty(bundle);
    }

    @Override
    public final long generateEventId() {
        // Ids come straight from the delegate, so any uniqueness or ordering is whatever it
        // provides.
        return delegate.generateEventId();
    }

    @Override
    public final String getCurrentScreenClass() {
        return delegate.getCurrentScreenClass();
    }

    @Override
    public final String getGmpAppId() {
        return delegate.getGmpAppId();
    }

    @Override
    public final String getAppInstanceId() {
        return delegate.getAppInstanceId();
    }

    @Override
    public final String getCurrentScreenName() {
        return delegate.getCurrentScreenName();
    }

    @Override
    public final int getMaxUserProperties(String name) {
        return delegate.getMaxUserProperties(name);
    }

    @Override
    public final void beginAdUnitExposure(String adUnitId) {
        delegate.beginAdUnitExposure(adUnitId);
    }

    @Override
    public final void logEventInternal(String origin, String name, Bundle bundle) {
        // The same Bundle object reaches the delegate without copying, so changes the delegate
        // makes to it are visible to the caller.
        delegate.logEventInternal(origin, name, bundle);
    }

    @Override
    public final void endAdUnitExposure(String adUnitId) {
        delegate.endAdUnitExposure(adUnitId);
    }

    @Override
    public final void clearConditionalUserProperty(String origin, String name, Bundle bundle) {
        delegate.clearConditionalUserProperty(origin, name, bundle);
    }
}
