/*
 * Edits one entry of a contact list that has three types, 1, 2 and 3, capped at 5, 20 and 5
 * entries. saveCardNumber must run first. It stores the list, the position being edited (-1 for a
 * new entry) and a snapshot of the per-type counts, and it fills the form from an existing contact
 * or creates a blank one. addCardNumber then validates the form fields and applies the add or edit
 * rules for the cap and for duplicate numbers. On success it posts an AddOrEditWatchContactsEvent
 * with the new contact and position, leaving the list itself unchanged.
 */
package com.android.cydetra.watchphone.presentation.heartrate;

import android.content.Context;
import android.text.TextUtils;

import com.android.cydetra.watchphone.domain.model.CardNumberBean;
import com.android.longcos.watchphone.presentation.base.CardNumberEditPresenter;
import com.android.longcos.watchphone.presentation.ui.event.AddOrEditWatchContactsEvent;
import com.ec.a.format.EmojiUtils;
import com.cydetra.business.watchsdk.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ContactsEditPresenter extends CardNumberEditPresenter {
    private final Context appContext;
    /**
     * The contact being edited, or a blank placeholder for a new one. Its ID and checked flag are
     * copied into the contact that is sent out.
     */
    private CardNumberBean editingContact;
    private final View2 view;
    private ArrayList<CardNumberBean> contacts;
    /**
     * Counts of types 1, 2 and 3 taken when saveCardNumber ran. They are not refreshed if the list
     * changes afterwards.
     */
    private int[] typeCounts;
    /**
     * -1 marks adding a new contact. Any other value is the position of the contact being edited
     * and selects isEditContactValid.
     */
    private int editIndex = -1;
    private final int limitType1 = 5;
    private final int limitType2 = 20;
    private final int limitType3 = 5;

    public ContactsEditPresenter(View2 view, Context context) {
        this.view = view;
        appContext = context.getApplicationContext();
    }

    @Override
    public void saveCardNumber(CardNumberBean contact, int position, ArrayList<CardNumberBean> list) {
        // The list is kept by reference, so the duplicate checks see whatever the caller's list
        // holds when addCardNumber runs.
        editIndex = position;
        contacts = list;
        typeCounts = countContactTypes(contacts);
        if (contact != null) {
            editingContact = contact;
            view.showStatus(R.string.hbx_contacts_add_title_edit);
            view.showCardName(contact.getCardname());
            view.showTitle(contact.getCardnum());
            view.showTip(contact.getCardshortnum());
            // Only types 1, 2 and 3 select a type control in the view. Any other value leaves all
            // three unset.
            int type = contact.getCardtype();
            if (type == 1) {
                view.showResult(true);
            } else if (type == 2) {
                view.showEnabled(true);
            } else if (type == 3) {
                view.showSuccess(true);
            }
        } else {
            editingContact = new CardNumberBean();
            // A new contact gets the ID "-1" and checked state 0, and addCardNumber copies both
            // into the event.
            editingContact.setCardid("-1");
            editingContact.setCardIsChecked(0);
            view.showStatus(R.string.hbx_contacts_add_title_add);
        }
    }

    @Override
    public void addCardNumber(String name, String number, String shortName, int contactType) {
        // 1------  名字不能为空
        if (TextUtils.isEmpty(name)) {
            view.showMessage(R.string.hbx_contacts_add_tip_1);
            return;
        }
        // 2------- 电话号码不能为空
        if (TextUtils.isEmpty(number)) {
            view.showMessage(R.string.hbx_contacts_add_tip_2);
            return;
        }
        // 3.联系人类型不能为空
        if (contactType == -1) {
            view.showMessage(R.string.hbx_contacts_add_tip_3);
            return;
        }
        // 4. 联系人名称不能含有数字
        if (EmojiUtils.containsDigit(name)) {
            view.showError(R.string.hbx_common_should_not_have_digit);
            return;
        }
        // 5.新增联系人。如果是修改，index不会等于-1
        boolean ret;
        // For a new contact, the cap and duplicate checks consider the whole list. For an edit,
        // they must allow for the contact already being in the list.
        if (editIndex == -1) {
            // 如果是添加联系人
            ret = isNewContactValid(name, number, shortName, contactType);
        } else {
            // 如果是编辑联系人
            ret = isEditContactValid(name, number, shortName, contactType);
        }
        // The event carries editIndex as its position, so receivers get -1 for an add and the list
        // index for an edit.
        if (ret) {
            CardNumberBean contact = new CardNumberBean();
            contact.setCardid(editingContact.getCardid());
            contact.setCardname(name);
            contact.setCardnum(number);
            contact.setCardshortnum(shortName);
            contact.setCardIsChecked(editingContact.getCardIsChecked());
            contact.setCardtype(contactType);
            AddOrEditWatchContactsEvent event = new AddOrEditWatchContactsEvent();
            event.cardNumberBean = contact;
            event.position = editIndex;
            EventBus.getDefault().post(event);
            view.showLoading();
        }
    }

    /**
     * 新增联系人是否合法
     */
    private boolean isNewContactValid(String name, String number, String shortName, int contactType) {
        boolean ret = true;
        // A type other than 1, 2 or 3 keeps limit 5, count 0 and an empty type name, so it always
        // passes the cap check.
        int limit = 5;
        int typeCount = 0;
        String typeName = "";
        if (contactType == 1) {
            typeName = appContext.getString(R.string.hbx_contacts_item_2);
            limit = limitType1;
            typeCount = typeCounts[0];
        } else if (contactType == 2) {
            typeName = appContext.getString(R.string.hbx_contacts_item_4);
            limit = limitType2;
            typeCount = typeCounts[1];
        } else if (contactType == 3) {
            typeName = appContext.getString(R.string.hbx_contacts_item_5);
            limit = limitType3;
            typeCount = typeCounts[2];
        }
        // 5.1----- 判断每个联系人类型的个数是否合法。
        if (typeCount >= limit) {
            view.showWarning(String.format(appContext.getString(R.string.hbx_contacts_not_over), typeName, limit));
            ret = false;
            return ret;
        }
        boolean samePhone = false;
        // 如果列表不为空
        if (contacts != null && !contacts.isEmpty()) {
            // 5.2---- 遍历每个联系人，如果联系人类型一样，电话号码也一样，提示重复
            for (CardNumberBean item : contacts) {
                // A number counts as a duplicate only within the same type. The same number under
                // a different type is allowed.
                if (item.getCardtype() == contactType && TextUtils.equals(item.getCardnum(), number)) {
                    // 电话号码一样
                    samePhone = true;
                    break;
                }
            }
        }
        if (samePhone) {
            ret = false;
            view.showWarning(String.format(appContext.getString(R.string.hbx_contacts_same_phone), typeName, number));
        }
        return ret;
    }

    /**
     * 编辑联系人是否合法
     */
    private boolean isEditContactValid(String name, String number, String shortName, int contactType) {
        boolean ret = true;
        int limit = 5;
        int typeCount = 0;
        String typeName = "";
        if (contactType == 1) {
            typeName = appContext.getString(R.string.hbx_contacts_item_2);
            limit = limitType1;
            typeCount = typeCounts[0];
        } else if (contactType == 2) {
            typeName = appContext.getString(R.string.hbx_contacts_item_4);
            limit = limitType2;
            typeCount = typeCounts[1];
        } else if (contactType == 3) {
            typeName = appContext.getString(R.string.hbx_contacts_item_5);
            limit = limitType3;
            typeCount = typeCounts[2];
        }
        // 5.3 修改之前的联系人类型与修改后的不一样，判断该类型联系人个数是否合法。
        if (editingContact.getCardtype() != contactType) {
            if (typeCount >= limit) {
                view.showWarning(String.format(appContext.getString(R.string.hbx_contacts_not_over), typeName, limit));
                ret = false;
                return ret;
            }
        } else {
            // 5.4---如果类型一样，判断该类型联系人个数是否合法
            if (typeCount > limit) {
                view.showWarning(String.format(appContext.getString(R.string.hbx_contacts_not_over), typeName, limit));
                ret = false;
                return ret;
            }
        }
        boolean samePhone = false;
        // 如果列表不为空
        if (contacts != null && !contacts.isEmpty()) {

            // 5.5 -----如果联系人类型不变，如果电话号码和修改前的一样，不需要判断是否列表是否存在该电话号
            if (editingContact.getCardtype() == contactType) {
                // If both the type and the number are unchanged, a scan would find the contact
                // itself. The scan therefore runs only when the number changed.
                if (!TextUtils.equals(editingContact.getCardnum(), number)) {
                    // 遍历列表，判断是否存在该电话号

                    for (CardNumberBean item : contacts) {
                        if (item.getCardtype() == contactType && TextUtils.equals(item.getCardnum(), number)) {
                            // 电话号码一样
                            samePhone = true;
                            break;
                        }
                    }
                }
            } else {
                // 5.6 判断是否存在该电话号
                for (CardNumberBean item : contacts) {
                    if (item.getCardtype() == contactType && TextUtils.equals(item.getCardnum(), number)) {
                        // 电话号码一样
                        samePhone = true;
                        break;
                    }
                }
            }
        }
        if (samePhone) {
            ret = false;
            view.showWarning(String.format(appContext.getString(R.string.hbx_contacts_same_phone), typeName, number));
        }
        return ret;
    }

    /**
     * 统计联系人类型
     *
     * @return 依次为类型1、类型2、类型3的联系人个数
     */
    private int[] countContactTypes(ArrayList<CardNumberBean> contacts) {
        // Types outside 1 to 3 are not counted, and a null or empty list yields {0, 0, 0}.
        int[] result = new int[]{0, 0, 0};
        if (contacts != null && !contacts.isEmpty()) {
            int resultIndex1 = 0;
            int resultIndex2 = 0;
            int resultIndex3 = 0;
            int type;
            for (CardNumberBean contact : contacts) {
                type = contact.getCardtype();
                if (type == 1) {
                    resultIndex1++;
                } else if (type == 2) {
                    resultIndex2++;
                } else if (type == 3) {
                    resultIndex3++;
                }
            }
            result[0] = resultIndex1;
            result[1] = resultIndex2;
            result[2] = resultIndex3;
        }
        return result;
    }
}
