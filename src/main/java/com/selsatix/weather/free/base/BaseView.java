/*
 * FrameLayout base that, when constructed with a BaseActivity context, stores that activity and
 * calls the activity's onActivityBound; any other context leaves getBaseActivity returning null.
 * Subclasses implement initView.
 */
package com.selsatix.weather.free.base;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseView extends FrameLayout implements WidgetView {
  private BaseActivity activity;

  public BaseView(Context context) {
    super(context);
    this.bindActivity(context);
  }


  private void bindActivity(Context context) {
    if(context instanceof BaseActivity) {
      this.activity = (BaseActivity)context;
      this.activity.onActivityBound();
    }
  }

  protected abstract void initView();

  protected void onActivityBound() {
  }

  public BaseActivity getBaseActivity() {
    return this.activity;
  }

}
