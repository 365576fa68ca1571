/*
 * Holds the labels for the date picker's twelve months and seven weekdays, set one at a time. Each
 * getter builds an array from the current fields on every call, so a setter takes effect at the
 * next lookup. It falls back to a number for an unset name or an index outside the range.
 */
package com.ec.module.ecpagerdatepicker;

/**
 * The month and weekday names the date picker shows; a name left unset shows as the number of the
 * month or day.
 */
public class DescEntity {

    /**
     * Null until set; any of these may stay null.
     */
    private String january;
    private String february;
    private String march;
    private String april;
    private String may;
    private String june;
    private String july;
    private String august;
    private String september;
    private String october;
    private String november;
    private String december;
    private String sunday;
    private String monday;
    private String tuesday;
    private String wednesday;
    private String thursday;
    private String friday;
    private String saturday;

    /**
     * Each setter replaces one name; setting null brings back the numeric fallback.
     */
    public void setJanuary(String january) {
        this.january = january;
    }

    public void setFebruary(String february) {
        this.february = february;
    }

    public void setMarch(String march) {
        this.march = march;
    }

    public void setApril(String april) {
        this.april = april;
    }

    public void setMay(String may) {
        this.may = may;
    }

    public void setJune(String june) {
        this.june = june;
    }

    public void setJuly(String july) {
        this.july = july;
    }

    public void setAugust(String august) {
        this.august = august;
    }

    public void setSeptember(String september) {
        this.september = september;
    }

    public void setOctober(String october) {
        this.october = october;
    }

    public void setNovember(String november) {
        this.november = november;
    }

    public void setDecember(String december) {
        this.december = december;
    }

    public void setSunday(String sunday) {
        this.sunday = sunday;
    }

    public void setMonday(String monday) {
        this.monday = monday;
    }

    public void setTuesday(String tuesday) {
        this.tuesday = tuesday;
    }

    public void setWednesday(String wednesday) {
        this.wednesday = wednesday;
    }

    public void setThursday(String thursday) {
        this.thursday = thursday;
    }

    public void setFriday(String friday) {
        this.friday = friday;
    }

    public void setSaturday(String saturday) {
        this.saturday = saturday;
    }

    /**
     * The name of a month, 0 for January as in {@link java.util.Calendar#MONTH}.
     */
    public String getMonthName(int month) {
        String[] names = {january, february, march, april, may, june, july, august, september,
                october, november, december};
        // An out-of-range month also gives null here and so falls to the number: 4 with may unset
        // gives "5", 12 gives "13", and -1 gives "0".
        String name = month >= 0 && month < names.length ? names[month] : null;
        return name != null ? name : String.valueOf(month + 1);
    }

    /**
     * The name of a weekday, 1 for Sunday as in {@link java.util.Calendar#DAY_OF_WEEK}.
     */
    public String getWeekdayName(int dayOfWeek) {
        String[] names = {sunday, monday, tuesday, wednesday, thursday, friday, saturday};
        // Shifted by one because Calendar counts Sunday as 1: 1 gives sunday's name and 7
        // saturday's; with tuesday unset, 3 gives "3", and 0 or 8 give "0" or "8".
        String name = dayOfWeek >= 1 && dayOfWeek <= names.length ? names[dayOfWeek - 1] : null;
        return name != null ? name : String.valueOf(dayOfWeek);
    }
}
