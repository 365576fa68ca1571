/*
 * Plain mutable holder for one watch's class-time request, filled through setters and read through
 * getters with no checks. Unlike several other models here it does not implement Serializable, so
 * it cannot be put in a Bundle or Intent extra through Java serialization.
 */
package com.android.cydetra.watchphone.domain.model;

/**
 * The class-time (school mode) setting sent to /device/setclass.gz for one watch: on (1) or off
 * (0), the weekday bitmask and the morning and afternoon begin and end times ("HH:mm:ss").
 */
public class SetClassTimeModel {
    private String userid;
    private String watchId;
    /**
     * Only 1 and 0 have a meaning, but the int takes any value and nothing here limits it.
     */
    private int classenable;
    /**
     * A weekday bitmask packed into one int, one bit per day; which bit stands for which day is
     * decided by the code that fills it.
     */
    private int classweek;
    /**
     * All four times are strings that are neither parsed nor checked here, so an ill-formed time
     * is passed on exactly as set.
     */
    private String classmorningbegin;
    private String classmorningend;
    private String classafternoonbegin;
    private String classafternoonend;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public int getClassenable() {
        return classenable;
    }

    public void setClassenable(int classenable) {
        this.classenable = classenable;
    }

    public int getClassweek() {
        return classweek;
    }

    public void setClassweek(int classweek) {
        this.classweek = classweek;
    }

    public String getClassmorningbegin() {
        return classmorningbegin;
    }

    public void setClassmorningbegin(String classmorningbegin) {
        this.classmorningbegin = classmorningbegin;
    }

    public String getClassmorningend() {
        return classmorningend;
    }

    public void setClassmorningend(String classmorningend) {
        this.classmorningend = classmorningend;
    }

    public String getClassafternoonbegin() {
        return classafternoonbegin;
    }

    public void setClassafternoonbegin(String classafternoonbegin) {
        this.classafternoonbegin = classafternoonbegin;
    }

    public String getClassafternoonend() {
        return classafternoonend;
    }

    public void setClassafternoonend(String classafternoonend) {
        this.classafternoonend = classafternoonend;
    }
}
