/*
 * Turns stored notification records into localized one-line messages and groups message type codes
 * into categories. The four get...Types methods each return a new mutable list of codes.
 * formatMessage and formatMessageWithId switch on a record's type code, pick a string resource and
 * fill its placeholders from the record's fields. formatMessage shows a watch by its device name,
 * looked up through resolveWatchName in the app-wide watch list, while formatMessageWithId puts
 * the raw watch id in the same place. A type code without a case, or a record that fails a check,
 * yields an empty string.
 */
package com.android.cydetra.watchphone.lyutils;

import android.content.Context;
import android.text.TextUtils;

import com.cydetra.business.common.base.App;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.watch.storage.model.NotificationMessageStorage;
import com.cydetra.business.watchsdk.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationMessageFormatter {

    /**
     * Codes 500, 804 and 900 are in this list but have no case in either formatter, so they format
     * to an empty string.
     */
    public static List<Integer> getNoticeTypes() {
        List<Integer> noticeTypes = new ArrayList<>();
        noticeTypes.add(101); // sos
        noticeTypes.add(200); // low power
        noticeTypes.add(500);
        noticeTypes.add(800); // bind
        noticeTypes.add(801); // transfered
        noticeTypes.add(803); // unbind
        noticeTypes.add(804);
        noticeTypes.add(805); // agree or disagree bind
        noticeTypes.add(900);
        return noticeTypes;
    }

    /**
     * Type 100 is formatted from the phone number and the message text, with no watch name.
     */
    public static List<Integer> getSmsTypes() {
        List<Integer> smsTypes = new ArrayList<>();
        smsTypes.add(100);
        return smsTypes;
    }

    /**
     * Type 802 gets its own list; the formatters fill its text from getfNickname and the watch.
     */
    public static List<Integer> getApplyBindTypes() {
        List<Integer> applyBindTypes = new ArrayList<>();
        applyBindTypes.add(802);
        return applyBindTypes;
    }

    /**
     * Only 300 and 400 have cases in the formatters; 700 and 701 format to an empty string.
     */
    public static List<Integer> getFenceTypes() {
        List<Integer> fenceTypes = new ArrayList<>();
        fenceTypes.add(300);
        fenceTypes.add(400);
        fenceTypes.add(700);
        fenceTypes.add(701);
        return fenceTypes;
    }

    /**
     * 通知格式化
     */
    public static String formatMessage(Context context, NotificationMessageStorage notice) {
        // Stays empty for a null record, an unhandled type, or a type-101 phone field with fewer
        // than two parts.
        String string = "";
        if (notice != null) {
            context = context.getApplicationContext();
            // Handled codes are 100, 101, 200, 300, 400, 800 to 803 and 805; any other code
            // matches no case.
            switch (notice.getMtype()) {
                case 100:
                    string = String.format(context.getString(R.string.hbx_notification_messages_desc_sms), notice.getPhone(), notice.getMsg());
                    break;
                case 101:
                    // type 拨通 10,1
                    String[] value = notice.getPhone().split(",");
                    if (value == null) {
                        break;
                    }
                    // A field without a comma, such as "10", splits into one part and leaves the
                    // message empty.
                    if (value.length < 2) {
                        break;
                    }

                    // TextUtils.equals compares by content and accepts null, so only the exact
                    // string "1" selects the connected text.
                    if (TextUtils.equals("1", value[1])) {
                        string = String.format(context.getString(R.string.hbx_notification_messages_desc_sos_conn), resolveWatchName(notice.getWatchId()), value[0]);
                    } else {
                        string = String.format(context.getString(R.string.hbx_notification_messages_desc_sos_no_conn), resolveWatchName(notice.getWatchId()), value[0]);
                    }
                    break;
                case 200:
                    // For low power, getMsg fills the second placeholder after the watch name.
                    string = String.format(context.getString(R.string.hbx_notification_messages_desc_low_power), resolveWatchName(notice.getWatchId()), notice.getMsg());
                    break;
                case 300:
                    string = String.format(context.getString(R.string.hbx_notification_messages_desc_add_contacts), resolveWatchName(notice.getWatchId()), notice.getPhone());
                    break;
                case 400:
                    // Type 1 gives the entering-fence text; every other value, including 0, gives
                    // the leaving text.
                    if (notice.getType() == 1) {
                        string = String.format(context.getString(R.string.hbx_notification_messages_desc_into_fence), resolveWatchName(notice.getWatchId()), notice.getFname());
                    } else {
                        string = String.format(context.getString(R.string.hbx_notification_messages_desc_leave_fence), resolveWatchName(notice.getWatchId()), notice.getFname());
                    }
                    break;
                case 800:
                    // Only the nickname fills this message; the watch is not named.
                    string = String.format(context.getString(R.string.hbx_notification_messages_desc_bind_device), notice.getfNickname());
                    break;
                case 801:
                    // Three arguments in order: getfNickname, the resolved watch name,
                    // getnNickname.
                    string = String.format(context.getString(R.string.hbx_notification_messages_desc_transfer), notice.getfNickname(), resolveWatchName(notice.getWatchId()), notice.getnNickname());
                    break;
                case 802:
                    string = String.format(context.getString(R.string.hbx_notification_messages_desc_apply_bind), notice.getfNickname(), resolveWatchName(notice.getWatchId()));
                    break;
                case 803:
                    string = String.format(context.getString(R.string.hbx_notification_messages_desc_del_bind_device), notice.getfNickname(), resolveWatchName(notice.getWatchId()));
                    break;
                case 805:
                    // Status 0 picks the agree text; any other status picks the disagree text.
                    if (notice.getStatus() == 0) {
                        string = String.format(context.getString(R.string.hbx_notification_messages_desc_agree_bind), notice.getfNickname(), resolveWatchName(notice.getWatchId()));
                    } else {
                        string = String.format(context.getString(R.string.hbx_notification_messages_desc_disagree_bind), notice.getfNickname(), resolveWatchName(notice.getWatchId()));
                    }
                    break;

            }
        }
        return string;
    }

    /**
     * 通知格式化
     */
    public static String formatMessageWithId(Context context, NotificationMessageStorage notice) {
        // Mirrors formatMessage case for case, but passes notice.getWatchId() unchanged wherever
        // formatMessage passes the resolved device name, so it never reads the watch list.
        String string = "";
        if (notice != null) {
            context = context.getApplicationContext();
            switch (notice.getMtype()) {
                case 100:
                    string = String.format(context.getString(R.string.hbx_notification_messages_desc_sms), notice.getPhone(), notice.getMsg());
                    break;
                case 101:
                    // type 拨通 10,1
                    String[] value = notice.getPhone().split(",");
                    if (value == null) {
                        break;
                    }
                    if (value.length < 2) {
                        break;
                    }

                    if (TextUtils.equals("1", value[1])) {
                        string = String.format(context.getString(R.string.hbx_notification_messages_desc_sos_conn), notice.getWatchId(), value[0]);
                    } else {
                        string = String.format(context.getString(R.string.hbx_notification_messages_desc_sos_no_conn), notice.getWatchId(), value[0]);
                    }
                    break;
                case 200:
                    string = String.format(context.getString(R.string.hbx_notification_messages_desc_low_power), notice.getWatchId(), notice.getMsg());
                    break;
                case 300:
                    string = String.format(context.getString(R.string.hbx_notification_messages_desc_add_contacts), notice.getWatchId(), notice.getPhone());
                    break;
                case 400:
                    if (notice.getType() == 1) {
                        string = String.format(context.getString(R.string.hbx_notification_messages_desc_into_fence), notice.getWatchId(), notice.getFname());
                    } else {
                        string = String.format(context.getString(R.string.hbx_notification_messages_desc_leave_fence), notice.getWatchId(), notice.getFname());
                    }
                    break;
                case 800:
                    string = String.format(context.getString(R.string.hbx_notification_messages_desc_bind_device), notice.getfNickname());
                    break;
                case 801:
                    string = String.format(context.getString(R.string.hbx_notification_messages_desc_transfer), notice.getfNickname(), notice.getWatchId(), notice.getnNickname());
                    break;
                case 802:
                    string = String.format(context.getString(R.string.hbx_notification_messages_desc_apply_bind), notice.getfNickname(), notice.getWatchId());
                    break;
                case 803:
                    string = String.format(context.getString(R.string.hbx_notification_messages_desc_del_bind_device), notice.getfNickname(), notice.getWatchId());
                    break;
                case 805:
                    if (notice.getStatus() == 0) {
                        string = String.format(context.getString(R.string.hbx_notification_messages_desc_agree_bind), notice.getfNickname(), notice.getWatchId());
                    } else {
                        string = String.format(context.getString(R.string.hbx_notification_messages_desc_disagree_bind), notice.getfNickname(), notice.getWatchId());
                    }
                    break;

            }
        }
        return string;
    }

    /**
     * Scans the app's current watch list for the first entry whose id equals watchId and returns
     * its device name. Falls back to watchId itself when the list is null or empty, when no entry
     * matches, or when the matching entry has no name. A null watchId matches only an entry whose
     * id is also null, since TextUtils.equals treats two nulls as equal.
     */
    private static String resolveWatchName(String watchId) {
        List<WatchsStorage> watchs = App.getInstance().getWatchList();
        if (watchs == null || watchs.isEmpty()) return watchId;

        for (WatchsStorage item : watchs) {
            if (TextUtils.equals(item.getWatchId(), watchId)) {
                String name = item.getDevname();
                return TextUtils.isEmpty(name) ? watchId : name;
            }
        }
        return watchId;
    }


}
