/*
 * Holds one heart-rate record for a watch as a row of the xUtils table heart_rate, with the rate,
 * its max and min, the calculation time, and the start times of its day, week, month and year. The
 * object can also be passed between Android components as a Parcelable. writeToParcel writes the
 * ten fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same order. Every numeric field defaults to 0, so an object from the no-argument
 * constructor reads as zero rate and zero times until its setters are called.
 */
package com.cydetra.business.watch.storage.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "heart_rate")
public class HeartRateStorage implements Parcelable, Serializable {
    @Column(name = "id", isId = true)
    private long id;
    /**
     * 手表标识
     */
    @Column(name = "watchId")
    private String watchId;
    /**
     * 计算时间
     */
    @Column(name = "calcTime")
    private long calcTime = 0;
    /**
     * 心率
     */
    @Column(name = "HeartRate")
    private int HeartRate = 0;
    /**
     * 最大值
     */
    @Column(name = "max")
    private int max = 0;
    /**
     * 最小值
     */
    @Column(name = "min")
    private int min = 0;
    /**
     * 当天起始时间
     */
    @Column(name = "dayBeginTime")
    private long dayBeginTime = 0;
    /**
     * 当周起始时间
     */
    @Column(name = "weekBeginTime")
    private long weekBeginTime = 0;
    /**
     * 当月起始时间
     */
    @Column(name = "monthBeginTime")
    private long monthBeginTime = 0;
    /**
     * 当年年初时间
     */
    @Column(name = "yearBeginTime")
    private long yearBeginTime = 0;

    public HeartRateStorage() {
        super();
    }

    /**
     * The reads must match writeToParcel in both order and type. A skipped or swapped read shifts
     * every later value; for example, reading min before max would exchange the two.
     */
    protected HeartRateStorage(Parcel in) {
        id = in.readLong();
        watchId = in.readString();
        calcTime = in.readLong();
        HeartRate = in.readInt();
        max = in.readInt();
        min = in.readInt();
        dayBeginTime = in.readLong();
        weekBeginTime = in.readLong();
        monthBeginTime = in.readLong();
        yearBeginTime = in.readLong();
    }

    /**
     * Android finds this static field by its name when rebuilding objects from a Parcel, and
     * newArray only allocates an empty array of the requested size.
     */
    public static final Creator<HeartRateStorage> CREATOR = new Creator<HeartRateStorage>() {
        @Override
        public HeartRateStorage createFromParcel(Parcel in) {
            return new HeartRateStorage(in);
        }

        @Override
        public HeartRateStorage[] newArray(int size) {
            return new HeartRateStorage[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public long getCalcTime() {
        return calcTime;
    }

    public void setCalcTime(long calcTime) {
        this.calcTime = calcTime;
    }

    public int getHeartRate() {
        return HeartRate;
    }

    public void setHeartRate(int heartRate) {
        HeartRate = heartRate;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public long getDayBeginTime() {
        return dayBeginTime;
    }

    public void setDayBeginTime(long dayBeginTime) {
        this.dayBeginTime = dayBeginTime;
    }

    public long getWeekBeginTime() {
        return weekBeginTime;
    }

    public void setWeekBeginTime(long weekBeginTime) {
        this.weekBeginTime = weekBeginTime;
    }

    public long getMonthBeginTime() {
        return monthBeginTime;
    }

    public void setMonthBeginTime(long monthBeginTime) {
        this.monthBeginTime = monthBeginTime;
    }

    public long getYearBeginTime() {
        return yearBeginTime;
    }

    public void setYearBeginTime(long yearBeginTime) {
        this.yearBeginTime = yearBeginTime;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that no file descriptors are among the written values.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the layout the Parcel constructor expects, so a new field must be added at
        // the same position in both places. writeString carries a null watchId through as null.
        dest.writeLong(id);
        dest.writeString(watchId);
        dest.writeLong(calcTime);
        dest.writeInt(HeartRate);
        dest.writeInt(max);
        dest.writeInt(min);
        dest.writeLong(dayBeginTime);
        dest.writeLong(weekBeginTime);
        dest.writeLong(monthBeginTime);
        dest.writeLong(yearBeginTime);
    }
}
