/*
 * Fills the view with 14 generated blood-oxygen readings, their integer average and a tip chosen
 * from that average, and also stores a date the caller picks. init defers the first refresh
 * through a Handler. loadBloodOxygen hands out the same list that refreshBloodOxygen clears and
 * refills.
 */
package com.android.longcos.watchphone.presentation.heartrate;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.android.cydetra.watchphone.domain.model.BloodOxygenBean;
import com.cydetra.business.watchsdk.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BloodOxygenPresenter extends com.android.longcos.watchphone.presentation.base.BloodOxygenPresenter {
    private static final String TAG = BloodOxygenPresenter.class.getSimpleName();
    private final View view;
    private final Context context;
    private List<BloodOxygenBean> bloodOxygens = new ArrayList<>();

    private Calendar calendar = Calendar.getInstance();

    /**
     * The Handler is created on the constructing thread, so posted work runs on that thread's
     * looper.
     */
    private Handler handler = new Handler();

    public BloodOxygenPresenter(View view, Context context) {
        this.view = view;
        // Only the application context is kept, and it is used for string lookups.
        this.context = context.getApplicationContext();
    }

    @Override
    public void init(Bundle args) {
        // Posting makes the refresh run after the current message finishes rather than inside
        // init.
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshBloodOxygen();
            }
        });

    }

    @Override
    public List<BloodOxygenBean> loadBloodOxygen() {
        // Returns the live list, which the next refresh empties and repopulates.
        return bloodOxygens;
    }

    @Override
    public void refreshBloodOxygen() {
        bloodOxygens.clear();
        view.showProgress();
        int totalBloodOxygen = 0;

        // 随机模拟14条血氧数据
        BloodOxygenBean bloodOxygenBean = null;
        for (int i = 0; i < 14; i++) {
            bloodOxygenBean = new BloodOxygenBean();
            bloodOxygenBean.setCalcTime((long)(1000*Math.random()));

            // A draw below 90 is redrawn: with 95% chance into the range 90 to 100, otherwise into
            // 85 to 95. Every value therefore lands in [85, 100).
            double value = 100 * Math.random();
            if (value < 90) {
                if ((100 * Math.random()) < 95) {
                    value = 90 + 10 * Math.random();
                } else {
                    value = 85 + 10 * Math.random();
                }
            }
            bloodOxygenBean.setBloodOxygen((int) value);
            bloodOxygens.add(bloodOxygenBean);
            // The compound assignment truncates as it adds, so the sum matches the stored ints;
            // for example, 93.7 adds 93.
            totalBloodOxygen += value;
        }

        // Integer division: a sum of 1301 gives 92, which is above 90 and selects tip4; an average
        // of 90 or less selects tip2.
        int averageBloodOxygen = totalBloodOxygen / 14;
        view.showBloodOxygen(bloodOxygens);
        view.showMessage(String.format(context.getString(R.string.hbx_blood_oxygen_average_num), averageBloodOxygen));
        if (averageBloodOxygen > 90) {
            view.showError(context.getString(R.string.hbx_blood_oxygen_tip4));
        } else {
            view.showError(context.getString(R.string.hbx_blood_oxygen_tip2));
        }
        view.hideProgress();
    }

    @Override
    public void setDateRange(int year, int month, int day) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }

        calendar.set(Calendar.YEAR, year);
        // month is taken as 1-based and converted to Calendar's 0-based field, so 3 becomes 2.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
    }

    @Override
    public Calendar getBloodOxygenDate() {
        // The same mutable Calendar is returned, so callers see later setDateRange changes.
        return calendar;
    }

}
