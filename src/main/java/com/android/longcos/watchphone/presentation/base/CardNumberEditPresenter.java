/*
 * Contract for the form that adds or edits a stored contact number. The screen submits a name,
 * number, remark and type, or saves a whole bean together with the current list. View reports
 * results as flags, an error code and texts.
 */
package com.android.longcos.watchphone.presentation.base;

import com.android.cydetra.watchphone.domain.model.CardNumberBean;
import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;

import java.util.ArrayList;

public abstract class CardNumberEditPresenter extends BasePresenter {

    public interface View extends BaseView {
        void showLoading();
        void showMessage(String errMsg);
        void showResult(boolean isSuccess);

        void showStatus(int status);

        void showTitle(String msg);

        void showEnabled(boolean enabled);

        void showError(int errorCode);

        void showTip(String msg);

        void showSuccess(boolean success);
    }

    /**
     * The edit form's side: besides View it shows the contact's name and a warning about the
     * entered contact.
     */
    public interface View2 extends View {
        void showCardName(String name);

        void showWarning(String warning);
    }

    /**
     * The full current list travels with the edited entry and its type, so a save sees every other
     * stored number as well as the one changed.
     */
    public abstract void saveCardNumber(CardNumberBean cardNumberBean, int type, ArrayList<CardNumberBean> cardNumberBeans);

    public abstract void addCardNumber(String name, String number, String remark, int type);
}
