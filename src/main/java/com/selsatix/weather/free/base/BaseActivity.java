/*
 * Base activity that hides the soft keyboard when a tap ends outside the focused text field,
 * passes activity results to each non-null support fragment, and owns a progress dialog. It
 * registers with the temperature and distance updaters in onCreate and unregisters from them in
 * onDestroy. Their change callbacks call refreshTemperatureOverlay and refreshOtherOverlays, which
 * are empty hooks for subclasses, as are the forecast-loaded callbacks and onActivityBound.
 */
package com.selsatix.weather.free.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.selsatix.weather.free.util.AppUtils;
import com.selsatix.weather.free.weather.WeatherConstants;
import com.selsatix.weather.free.weather.forecast.daily.DailyForecastListener;
import com.selsatix.weather.free.weather.forecast.hourly.HourlyForecastListener;

public abstract class BaseActivity extends AppCompatActivity implements ActivityView, DailyForecastListener, HourlyForecastListener {
  private MaterialDialog progressDialog;
  private ProgressDialog loadingDialog;

  public BaseActivity() {
  }

  public void onActivityBound() {
  }

  /**
   * Hides the soft keyboard when the user taps outside the focused EditText.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Focus is read before dispatch, so the check below runs only if an EditText held focus when
    // the touch arrived.
    View v = this.getCurrentFocus();
    // The touch is dispatched first, so any focus change from this tap has already happened before
    // the check below; a tap that leaves no view focused skips it.
    boolean ret = super.dispatchTouchEvent(ev);
    if(v instanceof EditText && this.getCurrentFocus() != null) {
      View w = this.getCurrentFocus();
      int[] scrcoords = new int[2];
      w.getLocationOnScreen(scrcoords);
      // Raw screen coordinates are shifted into the parent's coordinate space; e.g. a view at
      // screen x 100 with left 20 and a tap at raw x 50 gives x = 50 + 20 - 100 = -30, which is
      // left of the view, so the keyboard hides.
      float x = ev.getRawX() + w.getLeft() - scrcoords[0];
      float y = ev.getRawY() + w.getTop() - scrcoords[1];
      // Only the lift of the finger can trigger hiding, so a press or drag alone does not close
      // the keyboard.
      if(ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
        try {
          // Errors here, such as focus being gone by the time the window is asked for it, are
          // swallowed so the touch still completes.
          InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(this.getWindow().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ignored) {
        }
      }
    }
    return ret;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.initLoadingDialog();
    WeatherConstants.TemperatureUpdater.register(this);
    WeatherConstants.DistanceUpdater.register(this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Each fragment receives the result before the activity's own handling; null entries in the
    // fragment list are skipped.
    for (Fragment fragment : this.getSupportFragmentManager().getFragments()) {
      if (fragment != null) {
        fragment.onActivityResult(requestCode, resultCode, data);
      }
    }

    super.onActivityResult(requestCode, resultCode, data);
  }

  private void initLoadingDialog() {
    this.progressDialog = AppUtils.createProgressDialog(this);
  }

  public void dismissProgressDialog() {
    if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
      this.loadingDialog.dismiss();
    }
  }

  public void dismissLoadingDialog() {
    // dismiss can throw once the dialog's window is detached, e.g. during teardown; that error is
    // ignored.
    if (this.progressDialog != null && this.progressDialog.isShowing()) {
      try {
        this.progressDialog.dismiss();
      } catch (Exception ignored) {
      }
    }
  }

  public Context getContext() {
    return this;
  }

  @Override
  public void onTemperatureChanged() {
    this.refreshTemperatureOverlay();
  }

  @Override
  public void onDistanceChanged() {
    this.refreshOtherOverlays();
  }

  public void refreshTemperatureOverlay() {
  }

  public void refreshOtherOverlays() {
  }

  @Override
  public void onDailyForecastLoaded() {
  }

  @Override
  public void onHourlyForecastLoaded() {
  }

  @Override
  protected void onDestroy() {
    this.dismissProgressDialog();
    this.dismissLoadingDialog();
    this.progressDialog = null;
    this.loadingDialog = null;
    // Unregisters from both updaters, pairing with the registration in onCreate.
    WeatherConstants.TemperatureUpdater.unregister(this);
    WeatherConstants.DistanceUpdater.unregister(this);
    super.onDestroy();
  }
}
