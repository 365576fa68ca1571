/*
 * Contract for a permission check. View has one call for each outcome, granted or denied, and
 * isPermissionGranted answers for a single permission name directly.
 */
package com.android.longcos.watchphone.presentation.base;

import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;

public abstract class PermissionPresenter extends BasePresenter {

    public interface View extends BaseView {

        void showGranted();

        void showDenied();
    }

    /**
     * The watch list screen's callback.
     */
    public interface View2 extends View {
    }

    public abstract void checkPermission();

    /**
     * The permission is named as a String, as Android's manifest permission constants are.
     */
    public abstract boolean isPermissionGranted(String permission);
}
