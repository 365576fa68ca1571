/*
 * Minimal contract for the launch screen: a single loadLauncher call and a View that adds nothing
 * to BaseView.
 */
package com.android.longcos.watchphone.presentation.base;

import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;

public abstract class LauncherPresenter extends BasePresenter {

    public interface View extends BaseView {
    }

    public abstract void loadLauncher();
}
