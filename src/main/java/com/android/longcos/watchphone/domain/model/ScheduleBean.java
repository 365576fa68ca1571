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

    public void setScheduleid(String scheduleid) {
        this.scheduleid = scheduleid;
    }

    public int getSchedulerepeat() {
        return schedulerepeat;
    }

    public void setSchedulerepeat(int schedulerepeat) {
        this.schedulerepeat = schedulerepeat;
    }

    public String getSchedulecontent() {
        return schedulecontent;
    }

    public void setSchedulecontent(String schedulecontent) {
        this.schedulecontent = schedulecontent;
    }

    public String getScheduletime() {
        return scheduletime;
    }

    public void setScheduletime(String scheduletime) {
        this.scheduletime = scheduletime;
    }

    public int getScheduleweek() {
        return scheduleweek;
    }

    public void setScheduleweek(int scheduleweek) {
        this.scheduleweek = scheduleweek;
    }

    public int getSchedulestatus() {
        return schedulestatus;
    }

    public void setSchedulestatus(int schedulestatus) {
        this.schedulestatus = schedulestatus;
    }

    public String getSchedulesetphone() {
        return schedulesetphone;
    }

    public void setSchedulesetphone(String schedulesetphone) {
        this.schedulesetphone = schedulesetphone;
    }

    public String getSchedulesetnikname() {
        return schedulesetnikname;
    }

    public void setSchedulesetnikname(String schedulesetnikname) {
        this.schedulesetnikname = schedulesetnikname;
    }
}
