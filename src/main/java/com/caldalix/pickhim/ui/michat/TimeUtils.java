/*
 * Converts between calendar fields, epoch milliseconds and display text, all in the device's
 * default time zone.
 */
package com.caldalix.pickhim.ui.michat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimeUtils {

    public static long local2UTC(int year,int month,int day ,int hour,int minute){
        Calendar calendar = Calendar.getInstance();
        // Month is zero-based as in Calendar, so 0 means January, and seconds are zero.
        calendar.setTime(new GregorianCalendar(year, month, day, hour, minute).getTime());
        return calendar.getTimeInMillis() ;
    }
    public  static  String utc2Local(long timeMillis) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(timeMillis);
        return  formatter.format(date);
    }

}
