package com.android.longcos.watchphone.presentation.base;

import com.android.cydetra.watchphone.domain.model.BindUserListBean;
import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;

import java.util.List;

public abstract class BindUserPresenter extends BasePresenter {

    public interface View extends BaseView {
        void showLoading();

        /**
         * Bound and unbound users go through separate calls that use the same UserListBean type.
         */
        void showBindUsers(List<BindUserListBean.UserListBean> userListBeans);

        void showStatus(int status);

        void hideLoading();

        void showUnbindUsers(List<BindUserListBean.UserListBean> userListBeans);

        void showEmpty();

        /**
         * showError carries no message.
         */
        void showError();
    }

    public abstract boolean isBindUserEmpty();

    public abstract void addBindUser(BindUserListBean.UserListBean userBean);

    public abstract void loadBindUsers();

    public abstract void removeBindUser(BindUserListBean.UserListBean deleteUserBean);

    /**
     * Binding has start, stop, confirm and cancel calls; this contract does not fix the order they
     * must come in.
     */
    public abstract void startBind();

    public abstract void stopBind();

    public abstract void confirmBind();

    public abstract void cancelBind();

    public abstract void refreshBindUsers();

    public abstract void clearBindUsers();

}
