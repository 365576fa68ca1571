/*
 * Contract for the stored contact number list. The presenter holds edit mode and select-all state
 * behind setter and getter pairs, and View has matching calls to show them. The list reaches View
 * as a whole or one entry at a time. Callers load, select, move, delete or clear entries and can
 * switch the whole list on or off. View2 routes resource toasts to the screen's resource messages.
 */
package com.android.longcos.watchphone.presentation.base;

import android.support.annotation.StringRes;

import com.android.cydetra.watchphone.domain.model.CardNumberBean;
import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;

import java.util.ArrayList;
import java.util.List;

public abstract class CardNumberListPresenter extends BasePresenter {

    public interface View extends BaseView {
        void showLoading();

        void showCardNumber(CardNumberBean cardNumberBean);
        void showCardNumberList(List<CardNumberBean> cardNumberBeans);
        void showMessage(String errMsg);

        void hideLoading();

        void showError(String errMsg);

        void showSelected(boolean selected);

        void showTitle(String textView);

        void showSelectAll(boolean selected);

        void showEmpty(boolean empty);
        void showEditMode(boolean editMode);
    }

    /**
     * The list screen's side of View: toasts by resource show as its resource messages.
     */
    public interface View2 extends View {
        @Override
        default void showToast(@StringRes int resId) {
            // BaseView's resource-id toast and showMessageRes become one path, so every resource
            // toast appears as a resource message on this screen.
            showMessageRes(resId);
        }
    }

    public abstract void loadCardNumbers();

    public abstract void deleteCardNumber(CardNumberBean cardNumberBean);

    public abstract void moveCardNumber(CardNumberBean cardNumberBean, int model);

    public abstract void setCardListEnabled(boolean isEnable);

    public abstract void clearCardNumbers();

    public abstract void selectCardNumber(CardNumberBean cardNumberBean);

    public abstract void setEditMode(boolean editMode);

    public abstract boolean isEditMode();

    public abstract void setSelectAll(boolean selectAll);

    public abstract boolean isSelectAll();

    /**
     * This returns an ArrayList, the type the edit presenter's saveCardNumber takes, so the list
     * can be handed on without conversion.
     */
    public abstract ArrayList<CardNumberBean> getCardNumbers();


}
