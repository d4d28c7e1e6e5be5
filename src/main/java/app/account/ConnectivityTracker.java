package app.account;

/**
 * The application's single connectivity tracker, handed to the network monitor and the reader's
 * settings dialog by the app component.
 */
public final class ConnectivityTracker {
}
