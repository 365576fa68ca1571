package com.android.longcos.watchphone.domain.model;

import java.io.Serializable;

/**
 * The class-time (school mode) part of a watch's settings: on (1) or off, the weekday bitmask and
 * the morning and afternoon begin and end times.
 */
public class ClasssetBean implements Serializable {
    private int classenable;
    private int classweek;
    private String classmorningbegin;
    private String classmorningend;
    private String classafternoonbegin;
    private String classafternoonend;

    public int getClassenable() {
        return classenable;
    }

    public int getClassweek() {
        return classweek;
    }

    public String getClassmorningbegin() {
        return classmorningbegin;
    }

    public String getClassmorningend() {
        return classmorningend;
    }

    public String getClassafternoonbegin() {
        return classafternoonbegin;
    }

    public String getClassafternoonend() {
        return classafternoonend;
    }
}
