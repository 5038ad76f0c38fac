/*
 * Reports the device's display language and formats millisecond or second counts as clock-style
 * text.
 */
package com.obdavex.core.util;

import java.util.Locale;

public class StringUtil {

  public static String getDeviceLanguage() {
    return Locale.getDefault().getDisplayLanguage();
  }

  public static String milliSecondsToTimeString(int milliSeconds) {
    // Integer division drops the remainder: 1999 ms becomes 1 s and is shown as 0:01.
    return secondsToTimeString(milliSeconds / 1000);
  }

  /**
   * @return "m:ss", or "h:mm:ss" from one hour on
   */
  public static String secondsToTimeString(int seconds) {
    // Example: 3725 s gives 1 hour, 2 minutes and 5 seconds, so 1:02:05; 125 s has no hours and
    // gives 2:05.
    int hours = seconds / 3600;
    int minutes = seconds % 3600 / 60;
    int secs = seconds % 60;
    if (hours > 0) {
      return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
    }
    return String.format(Locale.US, "%d:%02d", minutes, secs);
  }
}
