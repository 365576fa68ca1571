package com.android.longcos.watchphone.presentation.base;

import com.android.longcos.watchphone.domain.model.CheckAppVersionBean;
import com.ec.framework.core.presentation.mvp.base.BasePresenter;
import com.ec.framework.core.presentation.mvp.base.BaseView;

/**
 * Version check contract. Results reach the view as a whole CheckAppVersionBean through
 * showVersion.
 */
public abstract class VersionCheckPresenter extends BasePresenter {

    public abstract void checkVersion();

    public abstract void saveVersion(final String version);

    public interface VersionCheckView extends BaseView {

        void showVersion(CheckAppVersionBean bean);
    }

}
