/*
 * Reads the screen width in pixels from the system display metrics and switches an activity's
 * window to full screen.
 */
package com.obdavex.core.util;

import android.app.Activity;
import android.content.res.Resources;
import android.view.WindowManager;

public class ViewUtil {

  public static int getScreenWidth() {
    return Resources.getSystem().getDisplayMetrics().widthPixels;
  }

  public static void setFullScreenActivity(Activity activity) {
    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }
}
