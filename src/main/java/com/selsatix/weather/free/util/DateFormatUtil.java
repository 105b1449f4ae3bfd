/*
 * Formats epoch milliseconds, or the current time, with a Joda-Time pattern in a fixed whole-hour
 * UTC offset; any failure is logged and yields an empty result.
 */
package com.selsatix.weather.free.util;

import com.utility.DebugLog;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateFormatUtil {

  public static String formatDate(long time, int timezoneOffset, String formatPattern){
    String formatDate = "";
    try{
      DateTimeFormatter dtf = DateTimeFormat.forPattern(formatPattern);
      // Offsets outside -23 to 23 throw and give an empty result; e.g. time 0, offset 7 and
      // pattern "HH:mm" print "07:00".
      DateTimeZone timeZone = DateTimeZone.forOffsetHours(timezoneOffset);
      DateTime dt = new DateTime(time, timeZone);
      formatDate = dtf.print(dt);
    }catch (Exception e){
      DebugLog.loge(e);
    }
    return formatDate;
  }

  public static String formatCurrentTime(int timezoneOffset, String formatPattern){
    String formatTime = "";
    try{
      DateTimeFormatter dtf = DateTimeFormat.forPattern(formatPattern);
      DateTimeZone timeZone = DateTimeZone.forOffsetHours(timezoneOffset);
      // Reads the clock once per call.
      DateTime dt = new DateTime(System.currentTimeMillis(), timeZone);
      formatTime = dtf.print(dt);
    }catch (Exception e){
      DebugLog.loge(e);
    }
    return formatTime;
  }
}
