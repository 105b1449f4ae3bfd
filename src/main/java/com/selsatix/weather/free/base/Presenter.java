/*
 * Holds one view from attachView until detachView; getView returns null outside that span.
 */
package com.selsatix.weather.free.base;

public abstract class Presenter<V extends MvpView> {
  private V view;

  public Presenter() {
  }

  public void attachView(V mvpView) {
    this.view = mvpView;
  }

  public void detachView() {
    this.view = null;
  }

  public V getView() {
    return this.view;
  }
}
