package app.network;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Provides information about the device's connectivity status. Based on {@link
 * android.net.ConnectivityManager}.
 */
public final class NetworkStatus {

  public final ConnectivityManager connectivityManager;

  /**
   * Constructs a {@code NetworkStatus}.
   *
   * @param application the application.
   */
  public NetworkStatus(Application application) {
    // The system service is looked up once here and reused by every isOnline() call.
    connectivityManager =
        (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
  }

  /**
   * Returns {@code true} if the device is currently online.
   *
   * @return {@code true} if the device is currently online.
   */
  public boolean isOnline() {
    // A null result means there is no active network, which counts as offline. A network that is
    // still connecting also counts as offline.
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    return networkInfo != null && networkInfo.isConnected();
  }
}
