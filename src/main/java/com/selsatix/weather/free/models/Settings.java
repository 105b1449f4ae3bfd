/*
 * Serializable set of on/off user settings; the time format, temperature and distance flags start
 * true, and the lock screen and both notification flags start false.
 */
package com.selsatix.weather.free.models;

import java.io.Serializable;

public class Settings implements Serializable {
	public boolean isTimeFormat = true;
	public boolean isTemperature = true;
	public boolean isDistance = true;
	public boolean isLockScreen = false;
	public boolean isDailyNotification = false;
	public boolean isOngoingNotification = false;
}
