/*
 * Marker interface for activity-side views; adds nothing to MvpView.
 */
package com.selsatix.weather.free.base;

public interface ActivityView extends MvpView {
}
