/*
 * Formats Unix timestamps in seconds as local time text, showing only the clock time for today and
 * the full date otherwise.
 */
package com.android.cydetra.watchphone.lyutils;

import android.content.Context;

import java.util.Date;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;

public class TimeFormatter {
    private final Context context;

    public TimeFormatter(Context context){
        this.context = context.getApplicationContext();
    }

    public String formatTimestampString(String timestamp){
        String content = "";

        try{
            // Fractional seconds are rounded, so "1500.6" becomes 1501; null or non-numeric input
            // is caught and yields an empty string.
            double data = Double.parseDouble(timestamp);
            long seconds = Math.round(data);
            content = formatTimestamp(seconds);
        }catch (Exception e){
            e.printStackTrace();
        }

        return content;

    }

    public String formatTimestamp(long timestamp){
        Date date = new Date(timestamp * 1000);
        Date now = new Date();

        // The same day is judged against the current date in the default time zone.
        if(DateUtils.isSameDay(date , now)){
            return DateFormatUtils.format(date , "HH:mm:ss");
        }else{
            return DateFormatUtils.format(date , "yyyy-MM-dd HH:mm:ss");
        }
    }

}
