package com.android.longcos.watchphone.presentation.base;

import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;
import com.cydetra.business.common.model.WatchsStorage;

public abstract class WatchInfoPresenter extends BasePresenter {

    public interface View extends BaseView {
        void showLoading();
        void showName(String name);
        /**
         * The meaning of the int status values is not defined in this contract.
         */
        void showStatus(int status);
    }

    /**
     * The name has its own getter and setter, while saveWatchInfo takes a full WatchsStorage.
     */
    public abstract String getWatchName();

    public abstract void setWatchName(String watchName);

    public abstract void saveWatchInfo(WatchsStorage watchsStorage);

}
