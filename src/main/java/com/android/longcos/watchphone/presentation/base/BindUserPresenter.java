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

    /**
     * The bind manager screen's callback: showLoading asks to confirm unbinding oneself, showEmpty
     * to confirm unbinding with a factory reset, showBindUsers and showUnbindUsers offer the users
     * to remove or to hand the administrator role to, hideLoading returns to the main screen.
     */
    public interface View2 extends View {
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

    /**
     * Unbind myself from the current watch.
     */
    public void onUnbindSelfClick() {
        startBind();
    }

    /**
     * Remove another user's binding (administrator only).
     */
    public void onUnbindOtherClick() {
        stopBind();
    }

    /**
     * Hand the administrator role to another user (administrator only).
     */
    public void onTransferClick() {
        confirmBind();
    }

    /**
     * Unbind and reset the watch to its factory settings (administrator only).
     */
    public void onUnbindSelfAndFactoryResetClick() {
        cancelBind();
    }

    /**
     * The user confirmed unbinding from the current watch.
     */
    public void unbindSelf() {
        refreshBindUsers();
    }

    public void unbindOther(BindUserListBean.UserListBean user) {
        addBindUser(user);
    }

    public void transfer(BindUserListBean.UserListBean user) {
        removeBindUser(user);
    }

    /**
     * The user confirmed unbinding with a factory reset.
     */
    public void unbindSelfAndFactoryReset() {
        clearBindUsers();
    }

}
