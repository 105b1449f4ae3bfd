/*
 * Shared helper for runtime permission checks through ContextCompat and for requesting phone-state
 * access from an Activity.
 */
package com.selsatix.weather.free.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {

  private static PermissionHelper instance;

  /**
   * Created on first call and reused afterwards; the null check and creation are not synchronized.
   */
  public static PermissionHelper getInstance(){
    if(instance == null){
      instance = new PermissionHelper();
    }
    return instance;
  }


  @TargetApi(23)
  public boolean hasPhoneStatePermission(Context context){
    // ContextCompat also answers below API 23, where a declared permission reports granted.
    int readPhoneStatus = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
    boolean enable = readPhoneStatus == PackageManager.PERMISSION_GRANTED;
    return  enable;
  }

  public void requestPhoneStatePermission(Context context){
    if(context instanceof Activity){
      Activity activity = (Activity)context;
      String[] PERMISSIONS_STATE = {Manifest.permission.READ_PHONE_STATE};
      // The result reaches the activity's onRequestPermissionsResult with request code 1010; a
      // non-Activity context makes no request.
      ActivityCompat.requestPermissions(activity, PERMISSIONS_STATE, 1010);
    }
  }


  @TargetApi(23)
  public boolean hasLocationPermission(Context context){
    int finePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
    int coarsePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    // Both fine and coarse location must be granted; either one missing returns false.
    return finePermission == PackageManager.PERMISSION_GRANTED &&
            coarsePermission == PackageManager.PERMISSION_GRANTED;
  }
}
