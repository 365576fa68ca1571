package com.android.longcos.watchphone.presentation.base;

import com.android.cydetra.watchphone.domain.model.ScheduleModel;
import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;

import java.util.List;

/**
 * Contract at the level of the whole schedule list.
 */
public abstract class ScheduleListPresenter extends BasePresenter {

    public interface View extends BaseView {
        void showEmpty();

        void showScheduleList(List<ScheduleModel> scheduleModels);

        void showEnabled(boolean enabled);

        void hideLoading();
    }

    /**
     * The list screen: besides the list, it opens the add screen or tells the limit.
     */
    public interface View2 extends View {
        /**
         * Opens the screen that adds a schedule.
         */
        void openAddSchedule();

        /**
         * Tells that the watch holds as many schedules as it can.
         */
        void showScheduleLimit(String message);
    }

    public abstract void loadScheduleList();

    /**
     * The target state is passed explicitly instead of being flipped.
     */
    public abstract void toggleSchedule(ScheduleModel scheduleModel, boolean isEnable);

    /**
     * Saves the whole list in one call.
     */
    public abstract void saveScheduleList(List<ScheduleModel> scheduleModels);

    public abstract void clearScheduleList();
    public abstract boolean isScheduleEnabled();

}
