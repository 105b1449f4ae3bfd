/*
 * Marker interface with no methods; bounds Presenter's view type parameter.
 */
package com.selsatix.weather.free.base;

public interface MvpView {
}
