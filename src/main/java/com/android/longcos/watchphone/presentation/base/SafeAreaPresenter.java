package com.android.longcos.watchphone.presentation.base;

import com.android.cydetra.watchphone.domain.model.SafeAreaNetBean;
import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;

import java.util.List;

/**
 * Contract for the safe-area list. Save and update both carry an isEdit flag, and the view has a
 * matching result callback for each.
 */
public abstract class SafeAreaPresenter extends BasePresenter {

    /**
     * What the safe-area list screen implements.
     */
    public interface View2 extends BaseView {
        void showList(List<SafeAreaNetBean> list);

        /** Opens the Google map editor for the area (null for a new one). */
        void showSaveResult(SafeAreaNetBean safeAreaBean, boolean isAdd);

        /** Opens the AMap editor for the area (null for a new one). */
        void showUpdateResult(SafeAreaNetBean safeAreaBean, boolean isAdd);

        /** Redraws the list from the beans it holds. */
        default void refreshList() {
        }

        @Override
        default void showToast(int resId) {
            showMessage(resId);
        }
    }

    public interface View extends BaseView {
        void showLoading();
        void showList(List<SafeAreaNetBean> list);
        void showSaveResult(SafeAreaNetBean safeAreaBean, boolean isEdit);
        void hideLoading();

        void showUpdateResult(SafeAreaNetBean safeAreaBean, boolean isEdit);
    }

    public abstract void loadSafeAreas();

    public abstract void saveSafeArea(SafeAreaNetBean safeAreaBean, boolean isEdit);

    /**
     * A presenter entry point that takes a list, separate from the view's showList.
     */
    public abstract void showSafeAreas(List<SafeAreaNetBean> safeAreaBeans);

    public abstract void updateSafeArea(SafeAreaNetBean safeAreaBean, boolean isEdit);

}
