/*
 * Declares a version-check contract: the presenter checks and saves a version string, and the view
 * receives the resulting CheckAppVersionBean.
 */
package com.android.longcos.watchphone.presentation.base;

import com.android.cydetra.watchphone.domain.model.CheckAppVersionBean;
import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;

public abstract class VersionCheckPresenter extends BasePresenter {

    public abstract void checkVersion();

    public abstract void saveVersion(final String version);

    public interface VersionCheckView extends BaseView {

        void showVersion(CheckAppVersionBean bean);
    }

}
