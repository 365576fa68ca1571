package com.ec.module.ecpagerdatepicker.utils;

import com.ec.a.format.DateUtils2;
import com.ec.module.ecpagerdatepicker.PickerTypeEnum;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The periods the date picker offers and the time bounds of a day, week or month, in the phone's
 * time zone. Weeks begin on Sunday.
 */
public class DateHelper {

    /**
     * One cell of the picker: the first moment of its day or month.
     */
    public static class DateItem {

        private final Date date;
        private final PickerTypeEnum type;

        public DateItem(Date date, PickerTypeEnum type) {
            this.date = date;
            this.type = type;
        }

        public Date getDate() {
            return date;
        }

        public PickerTypeEnum getType() {
            return type;
        }
    }

    /**
     * A time span: its first and its last millisecond.
     */
    public static class BeginNEndItem {

        private final Date beginTime;
        private final Date endTime;

        public BeginNEndItem(Date beginTime, Date endTime) {
            this.beginTime = beginTime;
            this.endTime = endTime;
        }

        public Date getBeginTime() {
            return beginTime;
        }

        public Date getEndTime() {
            return endTime;
        }
    }

    /**
     * From midnight at the start of the date's day to the last millisecond of that day.
     */
    public static BeginNEndItem getDayBeginNEnd(Date date) {
        Calendar begin = dayStart(date);
        Calendar end = (Calendar) begin.clone();
        end.add(Calendar.DAY_OF_MONTH, 1);
        return span(begin, end);
    }

    /**
     * From midnight at the start of the Sunday that begins the date's week to the last
     * millisecond of the following Saturday.
     */
    public static BeginNEndItem getWeekBeginNEnd(Date date) {
        Calendar begin = dayStart(DateUtils2.startOfWeek(date));
        Calendar end = (Calendar) begin.clone();
        end.add(Calendar.DAY_OF_MONTH, 7);
        return span(begin, end);
    }

    /**
     * From midnight at the start of the first day of the date's month to the last millisecond of
     * its last day.
     */
    public static BeginNEndItem getMonthBeginNEnd(Date date) {
        Calendar begin = dayStart(DateUtils2.startOfMonth(date));
        Calendar end = (Calendar) begin.clone();
        end.add(Calendar.MONTH, 1);
        return span(begin, end);
    }

    /**
     * The picker's cells, oldest first, ending with the period that holds the given date: count
     * days for {@link PickerTypeEnum#DAY}, count months for {@link PickerTypeEnum#MONTH}.
     */
    public static List<DateItem> getItemsUntil(Date last, PickerTypeEnum type, int count) {
        Calendar calendar = dayStart(last);
        int field = Calendar.DAY_OF_MONTH;
        if (type == PickerTypeEnum.MONTH) {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            field = Calendar.MONTH;
        }
        calendar.add(field, 1 - count);
        List<DateItem> items = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            items.add(new DateItem(calendar.getTime(), type));
            calendar.add(field, 1);
        }
        return items;
    }

    private static Calendar dayStart(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtils2.startOfDay(date));
        return calendar;
    }

    /** The span from begin up to just before the exclusive end. */
    private static BeginNEndItem span(Calendar begin, Calendar exclusiveEnd) {
        return new BeginNEndItem(begin.getTime(), new Date(exclusiveEnd.getTimeInMillis() - 1));
    }
}
