package com.android.longcos.watchphone.lyutils;

import android.content.Context;

import com.android.cydetra.watchphone.presentation.ui.heartrate.WeekUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Names of weekdays for dates shown on the schedule screens.
 */
public class WeekdayUtils {

    /**
     * The name of the weekday the date falls on, for example the Monday name for 2024-12-16;
     * null for a null date.
     */
    public static String getWeekdayName(Context context, Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK counts Sunday as 1, and the day names start with Sunday.
        return WeekUtils.getDayNames(context)[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
