/*
 * Declares a notification-management contract. The presenter loads the list, acts on one
 * notification or on all of them, and the view shows the list and is told which one was handled.
 */
package com.android.longcos.watchphone.presentation.base;

import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;
import com.cydetra.business.watch.storage.model.NotificationMessageStorage;

import java.util.List;

public abstract class NotificationManagePresenter extends BasePresenter {

    public abstract void loadManage();

    /**
     * NotificationListPresenter implements this by running SaveNotificationTask2 and then calling
     * onManaged with the same object.
     */
    public abstract void manageOne(NotificationMessageStorage messageStorage);

    public abstract void manageAll();

    public interface NotificationManageView extends BaseView {

        void showManagedList(List<NotificationMessageStorage> messageStorages);

        void onManaged(NotificationMessageStorage messageStorage);

    }
}
