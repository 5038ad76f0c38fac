package com.obdavex.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the active network from the ConnectivityManager.
 */
public class NetworkUtil {

  public static final String NOT_CONNECTED = "Not connected";

  private static NetworkInfo getActiveNetwork(Context context) {
    ConnectivityManager manager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // A missing ConnectivityManager is treated the same as having no active network.
    return manager == null ? null : manager.getActiveNetworkInfo();
  }

  /**
   * @return the type of the connected network, such as "WIFI" or "MOBILE", or "Not connected"
   */
  public static String getNetworkState(Context context) {
    NetworkInfo info = getActiveNetwork(context);
    // A network that exists but is not yet connected also counts as "Not connected".
    return info != null && info.isConnected() ? info.getTypeName() : NOT_CONNECTED;
  }

  public static boolean isNetworkConnected(Context context) {
    NetworkInfo info = getActiveNetwork(context);
    return info != null && info.isConnected();
  }
}
