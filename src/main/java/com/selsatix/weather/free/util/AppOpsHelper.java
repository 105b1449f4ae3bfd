/*
 * Checks whether this app may post notifications by calling AppOpsManager.checkOpNoThrow through
 * reflection with the OP_POST_NOTIFICATION code, the app's uid and its package name.
 */
package com.selsatix.weather.free.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AppOpsHelper {
  private Context context;
  public AppOpsHelper(Context context) {
    this.context = context;
  }

  // Reads the notification app-op through reflection; false if the lookup fails
  public boolean isNotificationEnabled(){
    // Devices below KitKat skip the check and report true.
    boolean result = true;

    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
      AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
      ApplicationInfo appInfo = context.getApplicationInfo();
      String pkg = context.getApplicationContext().getPackageName();
      int uid = appInfo.uid;
      Class appOpsClass = null;
      result = false;
      try {
        appOpsClass = Class.forName(AppOpsManager.class.getName());
        Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
        Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

        // The field is static, so the object passed to get is ignored; the value read is the op
        // code.
        int value = (int) opPostNotificationValue.get(Integer.class);
        // Only MODE_ALLOWED counts as enabled; MODE_IGNORED, MODE_ERRORED or any other mode yields
        // false.
        result = ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

      } catch (ClassNotFoundException e) {
        // Each listed reflection failure is printed and leaves result false; other runtime
        // exceptions are not caught here.
        e.printStackTrace();
      } catch (NoSuchMethodException e) {
        e.printStackTrace();
      } catch (NoSuchFieldException e) {
        e.printStackTrace();
      } catch (InvocationTargetException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }

      return result;
    }else{
      return result;
    }

  }
}
