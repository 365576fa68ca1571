package com.android.longcos.watchphone.presentation.base;

import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;
import com.cydetra.business.common.model.WatchsStorage;

public abstract class WatchSettingsPresenter extends BasePresenter {

    public interface View extends BaseView {
        void showLoading();
        void showStatus(int status);
        void showName(String name);
        void showOnline(boolean isOnline);
        void showMessage(String msg);

        void showError(String msg);

        void showTitle(String msg);

        void showTip(String msg);
    }

    public abstract void loadWatchSettings();

    public abstract void saveWatchSettings(WatchsStorage watchsStorage);

    /**
     * The watch id is a Long here but a String in unbindWatch and in the check and verify
     * presenters, so it must be converted where these meet.
     */
    public abstract void setWatchId(Long watchId);

    public abstract void setWatchAlias(String watchAlias);
    /**
     * Three Strings in the order uid, alias, remark; swapping them still compiles.
     */
    public abstract void updateWatchProfile(String uid, String watchAlias, String watchRemark);

    /**
     * Returns the same type that saveWatchSettings takes.
     */
    public abstract WatchsStorage getWatchStorage();

    public abstract void unbindWatch(String watchId);

    public abstract boolean isWatchOnline();
}
