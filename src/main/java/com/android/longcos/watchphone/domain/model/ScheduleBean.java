package com.android.longcos.watchphone.domain.model;

import java.io.Serializable;

/**
 * One schedule of a watch as the server lists it: schedulerepeat 1 is weekly (scheduletime
 * "HH:mm:ss", weekdays in scheduleweek), 0 is once ("yyyy-MM-dd HH:mm:ss"); schedulestatus 1 is
 * on, 0 off.
 */
public class ScheduleBean implements Serializable {

    private String scheduleid;
    private int schedulerepeat;
    private String schedulecontent;
    private String scheduletime;
    private int scheduleweek;
    private int schedulestatus;
    private String schedulesetphone;
    private String schedulesetnikname;

    public String getScheduleid() {
        return scheduleid;
    }

    public int getSchedulerepeat() {
        return schedulerepeat;
    }

    public String getSchedulecontent() {
        return schedulecontent;
    }

    public String getScheduletime() {
        return scheduletime;
    }

    public int getScheduleweek() {
        return scheduleweek;
    }

    public int getSchedulestatus() {
        return schedulestatus;
    }

    public String getSchedulesetphone() {
        return schedulesetphone;
    }

    public String getSchedulesetnikname() {
        return schedulesetnikname;
    }

}
