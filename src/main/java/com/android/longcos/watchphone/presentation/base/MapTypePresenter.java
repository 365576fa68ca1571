package com.android.longcos.watchphone.presentation.base;

import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;
import com.cydetra.business.watch.storage.model.UserSetupInfo;

public abstract class MapTypePresenter extends BasePresenter {

    public interface View extends BaseView {
        void showLoading();
        /**
         * Takes a boxed Boolean, unlike the showEnabled(boolean) on other views, so null can reach
         * the view.
         */
        void showEnabled(Boolean enabled);
        void showMessage(String msg);

        void hideLoading();

        void showError(String msg);

        void showEmpty();

        void showTitle(String title);
    }

    /**
     * The type arrives as a UserSetupInfo.MapTypeEnum value rather than an int.
     */
    public abstract void setMapType(UserSetupInfo.MapTypeEnum mapType);

    public abstract void setMapEnabled(boolean enabled);
}
