/*
 * Serves resource lookups from one static context, so code without a Context at hand can read
 * booleans, colors, dimensions, drawables, XML and strings. Initialize must run before any getter;
 * until then the context field is null and every getter throws.
 */
package com.obdavex.core.util;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Static access to the application's resources. Initialize must run first.
 */
public class ResourceUtils {

  private static Context context;

  public static void Initialize(Context context) {
    // Holding the application context rather than the one passed in keeps an activity from being
    // pinned by this static field.
    ResourceUtils.context = context.getApplicationContext();
  }

  public static boolean getBoolean(int id) {
    return context.getResources().getBoolean(id);
  }

  public static int getColor(int id) {
    return ContextCompat.getColor(context, id);
  }

  public static int getDimensionPixelOffset(int id) {
    return context.getResources().getDimensionPixelOffset(id);
  }

  public static Drawable getDrawable(int id) {
    return ContextCompat.getDrawable(context, id);
  }

  public static XmlResourceParser getXml(int id) {
    return context.getResources().getXml(id);
  }

  public static String getString(int id) {
    return context.getString(id);
  }

  public static String getString(int id, Object... formatArgs) {
    return context.getString(id, formatArgs);
  }
}
