/*
 * Base for activities such as SettingActivity. It hides the soft keyboard when a tap ends outside
 * the focused text field. It keeps a static reference to the instance most recently created or
 * resumed. It turns the back key into a guarded single finish. It also implements the
 * RequestListener and Volley error callbacks with empty bodies, so a subclass used as a listener
 * reacts only to the callbacks it overrides. The finishRequested guard is cleared in onStop, so it
 * lasts only until the activity stops.
 */
package com.selsatix.weather.free.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selsatix.weather.free.network.RequestListener;
import com.selsatix.weather.free.network.RequestType;

public class BaseActivity extends AppCompatActivity implements RequestListener, Response.ErrorListener {
    /**
     * Set in both onCreate and onResume, so getInstance returns whichever BaseActivity subclass
     * was last created or brought to the front. It is shared across all subclasses.
     */
    private static BaseActivity instance;
    /**
     * Makes finishOnce call finish at most once. It is reset in onStop, so finishing can be
     * requested again after the activity comes back.
     */
    private boolean finishRequested = false;


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        View v = getCurrentFocus();
        // Focus is read before dispatch, so the check applies only when an EditText had focus as
        // the touch arrived and some view still has focus after it.
        boolean ret = super.dispatchTouchEvent(event);

        if (v instanceof EditText && getCurrentFocus() != null) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen position into the coordinates of the focused view's parent,
            // so it can be compared with getLeft, getRight, getTop and getBottom. Example: a view
            // with left 40, drawn at screen x 100, and a tap at raw x 90 give 90 + 40 - 100 = 30.
            // That is left of 40, so the keyboard is hidden.
            float x = event.getRawX() + w.getLeft() - scrcoords[0];
            float y = event.getRawY() + w.getTop() - scrcoords[1];
            if (event.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Any exception while hiding the keyboard, including a focus that has just
                    // been lost, is swallowed so the touch still returns normally.
                    imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                } catch (Exception ignored) {
                }
            }
        }
        return ret;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        instance = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        instance = this;
    }

    @Override
    protected void onStop() {
        super.onStop();
        finishRequested = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onError(RequestType enumType, int responseCode, String originalReq) {
    }

    @Override
    public void onSuccess(RequestType enumType, String response, String originalReq) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            // The back key goes through finishOnce rather than super.onKeyDown, and false is still
            // returned for it.
            case KeyEvent.KEYCODE_BACK:
                handled = false;
                finishOnce();
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Get current context.
     *
     * @return the current context.
     */
    public Context getContext() {
        return this;
    }

    public static BaseActivity getInstance() {
        return instance;
    }

    protected synchronized void finishOnce() {
        //Ensure finish only once.
        if (!finishRequested) {
            finishRequested = true;
            super.finish();
        }
    }
}
