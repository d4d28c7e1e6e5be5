package app.network2;

/**
 * The parts of one connectivity watch: the network callback, the subject the network states are
 * published on, and the receiver for device-idle changes. NetworkMonitor fills it; the callback,
 * the receiver and the unregister action read it.
 */
public final class NetworkStrategy {
    public Object callback;
    public Object subject;
    public Object receiver;
}
