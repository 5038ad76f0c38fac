package com.obdavex.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ConcurrentModificationException;

/**
 * Static wrapper around one private preference file. Initialize must run first. The getters and
 * clear do not null-check, while the put, has and remove methods silently do nothing when it has
 * not been run.
 */
public class PreferenceManager {

  private static final String PREF_NAME = "application_prefs";
  private static SharedPreferences prefs;

  public static void Initialize(Context context) {
    prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
  }

  /**
   * Clear preference
   */
  public static void clear() {
    // apply() commits asynchronously, so a read straight after may still see the old values on
    // disk but not in memory.
    prefs.edit().clear().apply();
  }

  /**
   * Get boolean from preference
   *
   * @param key the key for the preference
   * @param defValue return default value if no result is found
   * @return boolean to be returned
   */
  public static boolean getBoolean(String key, boolean defValue) {
    return prefs.getBoolean(key, defValue);
  }

  /**
   * Get float from preference
   *
   * @param key the key for the preference
   * @param defValue return default value if no result is found
   * @return float to be returned
   */
  public static float getFloat(String key, float defValue) {
    return prefs.getFloat(key, defValue);
  }

  /**
   * Get int from preference
   *
   * @param key the key for the preference
   * @param defValue return default value if no result is found
   * @return int to be returned
   */
  public static int getInt(String key, int defValue) {
    return prefs.getInt(key, defValue);
  }

  /**
   * Get long from preference
   *
   * @param key the key for the preference
   * @param defValue return default value if no result is found
   * @return long to be returned
   */
  public static long getLong(String key, long defValue) {
    return prefs.getLong(key, defValue);
  }

  public static SharedPreferences getPreferences() {
    return prefs;
  }

  /**
   * Get string from preference
   *
   * @param key the key for the preference
   * @param defValue return default value if no finds
   * @return String to be returned
   */
  public static String getString(String key, String defValue) {
    return prefs.getString(key, defValue);
  }

  /**
   * check if the key present or not
   *
   * @param key the key for the preference
   * @return boolean true or false
   */
  public static boolean hasKey(String key) {

    // Returns false both when the key is absent and when Initialize has not been called.
    try {
      if (prefs != null) {
        return prefs.contains(key);
      }
    } catch (ConcurrentModificationException e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Save boolean in shared pref
   *
   * @param key the key for the preference
   * @param value boolean to be saved
   */
  public static void putBoolean(String key, boolean value) {
    try {
      if (prefs != null) {
        // Each put opens its own editor and applies it asynchronously, so values are not batched.
        prefs.edit().putBoolean(key, value).apply();
      }
    } catch (ConcurrentModificationException e) {
      e.printStackTrace();
    }
  }

  /**
   * Save float in shared pref
   *
   * @param key the key for the preference
   * @param value float to be saved
   */
  public static void putFloat(String key, float value) {
    try {
      if (prefs != null) {
        prefs.edit().putFloat(key, value).apply();
      }
    } catch (ConcurrentModificationException e) {
      e.printStackTrace();
    }
  }

  /**
   * Save int in shared pref
   *
   * @param key the key for the preference
   * @param value int to be saved
   */
  public static void putInt(String key, int value) {
    try {
      if (prefs != null) {
        prefs.edit().putInt(key, value).apply();
      }
    } catch (ConcurrentModificationException e) {
      e.printStackTrace();
    }
  }

  /**
   * Save long in shared pref
   *
   * @param key the key for the preference
   * @param value long to be saved
   */
  public static void putLong(String key, long value) {
    try {
      if (prefs != null) {
        prefs.edit().putLong(key, value).apply();
      }
    } catch (ConcurrentModificationException e) {
      e.printStackTrace();
    }
  }

  /**
   * Save string in shared pref
   *
   * @param key the key for the preference
   * @param value string to be saved
   */
  public static void putString(String key, String value) {
    try {
      if (prefs != null) {
        prefs.edit().putString(key, value).apply();
      }
    } catch (ConcurrentModificationException e) {
      e.printStackTrace();
    }
  }

  /**
   * Remove key from shared pref
   *
   * @param key the key for the preference which need to be removed
   */
  public static void removeKey(String key) {
    try {
      if (prefs != null) {
        prefs.edit().remove(key).apply();
      }
    } catch (ConcurrentModificationException e) {
      e.printStackTrace();
    }
  }
}
