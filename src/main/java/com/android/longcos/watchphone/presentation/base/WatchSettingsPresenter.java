package com.android.longcos.watchphone.presentation.base;

import android.support.annotation.StringRes;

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

    /**
     * The watch profile screen's callback, each of the presenter's calls on the row it fills:
     * showName the avatar (its address), showMessage the nickname, showStatus the sex (a string
     * resource), showError the watch id, showTitle the phone number, showTip the step target and
     * showOnline whether the step target row shows.
     */
    public interface View2 extends View {

        void showAvatar(String avatar);

        void showNickname(String nickname);

        void showSex(@StringRes int sex);

        void showWatchId(String watchId);

        void showPhone(String phone);

        void showTargetStep(String targetStep);

        void setTargetStepVisible(boolean show);

        @Override
        default void showName(String avatar) {
            showAvatar(avatar);
        }

        @Override
        default void showMessage(String nickname) {
            showNickname(nickname);
        }

        @Override
        default void showStatus(int sex) {
            showSex(sex);
        }

        @Override
        default void showError(String watchId) {
            showWatchId(watchId);
        }

        @Override
        default void showTitle(String phone) {
            showPhone(phone);
        }

        @Override
        default void showTip(String targetStep) {
            showTargetStep(targetStep);
        }

        @Override
        default void showOnline(boolean stepCounter) {
            setTargetStepVisible(stepCounter);
        }

        @Override
        default void showToast(@StringRes int resId) {
            showMessage(resId);
        }

        @Override
        default void showProgress() {
            showLoading();
        }

        @Override
        default void hideProgress() {
            hideLoading();
        }
    }

    public abstract void loadWatchSettings();

    public abstract void saveWatchSettings(WatchsStorage watchsStorage);

    /**
     * The watch id is a Long here but a String in the check and verify presenters, so it must be
     * converted where these meet.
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

    public abstract void renameWatch(String name);

    public abstract boolean isWatchOnline();
}
