/*
 * Declares a watch-settings contract. The presenter loads, saves a WatchsStorage, resets, syncs
 * and refreshes. The view receives int status and value codes, warnings and toasts as string
 * resources, and errors as text.
 */
package com.android.longcos.watchphone.presentation.base;

import android.support.annotation.StringRes;

import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;
import com.cydetra.business.common.model.WatchsStorage;

public abstract class WatchSettingsPresenter2 extends BasePresenter {

    public abstract void loadSettings();

    public abstract void saveWatch(WatchsStorage watch);

    public abstract void resetSettings();

    public abstract void syncSettings();

    public abstract void refreshSettings();

    public interface WatchSettingsView extends BaseView {

        /**
         * Status and value are bare ints whose meaning is left to the implementation and view.
         */
        void showSettingStatus(int status);

        void showSettingValue(int value);

        void showSettingWarning(@StringRes int messageRes);

        void showSettingError(final String message);

        void showSettingToast(@StringRes int messageRes);
    }
}
