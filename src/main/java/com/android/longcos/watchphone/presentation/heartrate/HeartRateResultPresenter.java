/*
 * Turns a list of heart-rate records into a chart summary: a date title, an average line, and the
 * maximum and minimum values. drawChart stores the list and recomputes everything at once, so each
 * call replaces the previous figures. With no records, the title uses today's date and all three
 * values are 0.
 */
package com.android.longcos.watchphone.presentation.heartrate;

import android.content.Context;

import com.android.longcos.watchphone.presentation.base.HeartRateChartPresenter;
import com.cydetra.business.watch.storage.model.HeartRateStorage;
import com.cydetra.business.watchsdk.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class HeartRateResultPresenter extends HeartRateChartPresenter {

    private final HeartRateChartView view;
    private final Context context;

    private ArrayList<HeartRateStorage> heartRates;

    private float totalRate;
    private float averageRate;
    private float minRate;
    private float maxRate;

    public HeartRateResultPresenter(HeartRateChartView view, Context context) {
        this.view = view;
        this.context = context.getApplicationContext();
    }

    @Override
    public void drawChart(ArrayList<HeartRateStorage> heartRates) {
        this.heartRates = heartRates;

        updateView();
    }

    private void updateView() {
        totalRate = 0;
        averageRate = 0;
        minRate = 0;
        maxRate = 0;

        // With no records the title is built from the current date; otherwise the first record's
        // date is used.
        if (heartRates == null || heartRates.isEmpty()) {
            // 无数据时以当前日期作为标题
            Calendar calendar = Calendar.getInstance();

            String pattern = context.getString(R.string.hbx_heart_rate_measure_result_date_desc);
            // Calendar.MONTH counts from 0, so 1 is added; March gives 3.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            String week = getWeekdayName(context, calendar);
            String string = String.format(pattern, "" + month, "" + day, week);
            view.showTitle(string);
        } else {
            long time = heartRates.get(0).getCalcTime();
            Calendar calendar = Calendar.getInstance();
            // calcTime is in seconds and Date takes milliseconds; for example, 1,700,000,000
            // becomes 1,700,000,000,000 ms.
            calendar.setTime(new Date(time * 1000));

            String pattern = context.getString(R.string.hbx_heart_rate_measure_result_date_desc);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            String week = getWeekdayName(context, calendar);
            String string = String.format(pattern, "" + month, "" + day, week);
            view.showTitle(string);

            int count = heartRates.size();

            for (int i = 0; i < heartRates.size(); i ++) {
                HeartRateStorage storage = heartRates.get(i);
                int rate = storage.getHeartRate();

                // minRate is seeded from the first rate since it starts at 0. Rates 72, 88 and 65
                // give min 65, max 88 and an average of 75.0.
                if (i == 0) {
                    minRate = rate;
                }
                totalRate += rate;
                if (minRate > rate) {
                    minRate = rate;
                }
                if (maxRate < rate) {
                    maxRate = rate;
                }
            }

            averageRate = totalRate/count;
            // Rounded to one decimal: 76.66 becomes 766.6, which rounds to 767 and divides to
            // 76.7.
            averageRate = Math.round(10 * averageRate) / 10f;
        }

        view.drawAverageLine(averageRate);

        view.setMaxValue(maxRate);
        view.setMinValue(minRate);
    }

    /**
     * Maps Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday, to a localized
     * name. The return after the switch is reached only for a value outside 1 to 7.
     */
    public String getWeekdayName(Context context, Calendar calendar) {

        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case 1:
                return context.getString(R.string.hbx_str_sunday);

            case 2:
                return context.getString(R.string.hbx_str_monday);

            case 3:
                return context.getString(R.string.hbx_str_tuesday);

            case 4:
                return context.getString(R.string.hbx_str_wednesday);

            case 5:
                return context.getString(R.string.hbx_str_thursday);

            case 6:
                return context.getString(R.string.hbx_str_friday);

            case 7:
                return context.getString(R.string.hbx_str_saturday);

        }
        return context.getString(R.string.hbx_str_monday);
    }
}
