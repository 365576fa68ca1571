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
