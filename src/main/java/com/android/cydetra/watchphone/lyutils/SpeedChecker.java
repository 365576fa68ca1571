/*
 * Flags a pair of timed position fixes whose implied speed exceeds a limit, checking only gaps
 * shorter than a window in minutes.
 */
package com.android.cydetra.watchphone.lyutils;

import com.ec.a.format.CoordinateTransform;

public class SpeedChecker {

    /**
     * 是否在一段时间内 移动的距离过大（当速度过快） 例如 10 分钟之内移动的距离比最快的交通工具的速度还要快
     */
    public static boolean isTooFast(double maxSpeed, long time1, long time2, double lat1, double lon1, double lat2, double lon2) {

        return isTooFast(maxSpeed, time1, time2, lat1, lon1, lat2, lon2, 10);
    }

    public static boolean isTooFast(double maxSpeed, long time1, long time2, double lat1, double lon1, double lat2, double lon2, int maxLenMinute) {
        // Times are seconds and maxSpeed is metres per hour: 120000 gives a limit of 2000 m/min,
        // and 15000 m in 300 s is 3000 m/min, so the result is true.
        double timeLen = Math.abs(time2 - time1);
        double distance = CoordinateTransform.distanceMeters(lat1, lon1, lat2, lon2);
        double timeLenMinute = timeLen / 60f;
        if (timeLenMinute < maxLenMinute) {// 时间小于 maxLenMinute 分钟
            // Equal times divide by zero: a nonzero distance gives Infinity and returns true, zero
            // distance gives NaN and returns false.
            double curSpeed = distance / timeLenMinute;// 每分钟的速度 ， 单位 米/分

            double limitSpeed = maxSpeed / 60;

            return curSpeed > limitSpeed;
        } else {
            return false;
        }
    }
}
