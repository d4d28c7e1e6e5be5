/*
 * Abstract base that declares AppMeasurementApi but adds no method bodies, leaving the interface
 * methods to subclasses.
 */
package app.session;

import app.dispatch.AppMeasurementApi;

public abstract class SessionDelegateBase implements AppMeasurementApi {
}
