/*
 * Declares a notification-deletion contract. The presenter loads and saves switches and deletes
 * one notification. The view shows the list of deleted notifications and is told which single
 * notification was deleted.
 */
package com.android.longcos.watchphone.presentation.base;

import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;
import com.cydetra.business.watch.storage.model.NotificationMessageStorage;

import java.util.List;

public abstract class NotificationDeletePresenter extends BasePresenter {

    public abstract void loadSwitches();

    /**
     * Takes the stored notification itself, so the view's onDeleted can receive the same object
     * back.
     */
    public abstract void deleteOne(NotificationMessageStorage messageStorage);

    public abstract void saveSwitches();

    public interface NotificationDeleteView extends BaseView {

        void showDeletedList(List<NotificationMessageStorage> messageStorages);

        void onDeleted(NotificationMessageStorage messageStorage);
    }

}
