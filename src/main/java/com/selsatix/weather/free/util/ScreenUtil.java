/*
 * Returns display width, height and status bar height in pixels, with 0 for a null context.
 */
package com.selsatix.weather.free.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtil {
  public static int getScreenWidth(Context context) {
    if (context == null) {
      return 0;
    } else {
      WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
      DisplayMetrics outSize = new DisplayMetrics();
      // Metrics follow the current orientation, so width and height swap when the device rotates.
      wm.getDefaultDisplay().getMetrics(outSize);
      return outSize.widthPixels;
    }
  }

  public static int getScreenHeight(Context context) {
    if (context == null) {
      return 0;
    } else {
      WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
      DisplayMetrics outSize = new DisplayMetrics();
      wm.getDefaultDisplay().getMetrics(outSize);
      return outSize.heightPixels;
    }
  }
  public static int getStatusBarHeight(Context context) {
    int result = 0;
    if (context != null) {
      // Looks up the framework dimension named status_bar_height; a missing resource gives id 0
      // and the result stays 0.
      int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
      if (resourceId > 0) {
        result = context.getResources().getDimensionPixelSize(resourceId);
      }
    }
    return result;
  }
}
