/*
 * Declares a settings-switch contract. The presenter has eleven operations: load, save, reset,
 * sync, enable-all, disable-all, check, refresh, commit, rollback and change notification. The
 * view has sixteen callbacks, eight that show text (title, status, hint, error, note, tip,
 * description, label) and eight boolean setters (checked, enabled, loading, visible, on, active,
 * selected, busy).
 */
package com.android.longcos.watchphone.presentation.base;

import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;

public abstract class SettingSwitchPresenter extends BasePresenter {

    public abstract void loadSwitches();

    public abstract void saveSwitches();

    public abstract void resetSwitches();

    public abstract void syncSwitches();

    public abstract void enableAllSwitches();

    public abstract void disableAllSwitches();

    public abstract void checkSwitches();

    public abstract void refreshSwitches();

    public abstract void commitSwitches();

    public abstract void rollbackSwitches();

    public abstract void notifySwitchChange();

    /**
     * Every callback takes a single String or boolean, so a screen that does not use one still has
     * to implement it, because none has a default.
     */
    public interface SettingSwitchView extends BaseView {

        void showSwitchTitle(final String title);

        void setSwitchChecked(final boolean isChecked);

        void setSwitchEnabled(final boolean isEnabled);

        void showSwitchStatus(final String status);

        void setSwitchLoading(final boolean isLoading);

        void showSwitchHint(final String hint);

        void setSwitchVisible(final boolean isVisible);

        void showSwitchError(final String error);

        void setSwitchOn(final boolean isOn);

        void showSwitchNote(final String note);

        void setSwitchActive(final boolean isActive);

        void showSwitchTip(final String tip);

        void setSwitchSelected(final boolean isSelected);

        void showSwitchDesc(final String desc);

        void setSwitchBusy(final boolean isBusy);

        void showSwitchLabel(final String label);
    }
}
