/*
 * Carries one contact entry as a CardNumberBean, together with its position in the list.
 */
package com.android.longcos.watchphone.presentation.ui.event;

import com.android.cydetra.watchphone.domain.model.CardNumberBean;

/**
 * 添加或编辑通讯录
 */
public class AddOrEditWatchContactsEvent {
    public CardNumberBean cardNumberBean;
    public int position;
}
