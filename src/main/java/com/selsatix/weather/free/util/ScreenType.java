/*
 * Three screen identifiers with no fields or behavior of their own.
 */
package com.selsatix.weather.free.util;

public enum ScreenType {
  HOME,
  MANAGER_LOCATION,
  WEATHER_FORECAST,
}
