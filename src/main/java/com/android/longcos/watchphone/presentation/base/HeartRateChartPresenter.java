/*
 * Declares the heart-rate chart contract: the presenter gets a list of stored readings to draw,
 * and the view receives a title, clearing, min and max bounds, and an average line.
 */
package com.android.longcos.watchphone.presentation.base;

import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;
import com.cydetra.business.watch.storage.model.HeartRateStorage;

import java.util.ArrayList;

public abstract class HeartRateChartPresenter extends BasePresenter {

    /**
     * The parameter is typed as ArrayList rather than List, so callers holding another List type
     * must copy it into an ArrayList first.
     */
    public abstract void drawChart(final ArrayList<HeartRateStorage> datas);

    public interface HeartRateChartView extends BaseView {

        void showTitle(final String title);

        void clearChart();

        void setMaxValue(final float maxValue);

        void setMinValue(final float minValue);

        void drawAverageLine(final float average);
    }
}
