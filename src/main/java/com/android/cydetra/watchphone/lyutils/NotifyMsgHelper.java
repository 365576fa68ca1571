/*
 * Turns stored watch notification records into display text, a category name and an icon, all read
 * from resources through the application context. Each entry point first passes the record's
 * integer type through toNotifyMsgType, which maps codes 0–9 onto NotifyMsgType and sends anything
 * else to SMS, so an unknown code appears as an SMS everywhere. buildMessage assembles a
 * multi-line body for each type, getTypeName and getTypeIcon pick a string and a drawable, and
 * formatTime shortens a timestamp to clock time when it falls on today.
 */
package com.android.cydetra.watchphone.lyutils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.cydetra.business.watch.storage.model.NotifyMsgStorage;
import com.cydetra.business.watchsdk.R;

import java.text.ParseException;
import java.util.Date;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;

/**
 * read msg and shows msg info
 */
public class NotifyMsgHelper {

    /**
     * The constants follow the same order as the codes 0–9 listed below, but the mapping is
     * written out explicitly in toNotifyMsgType and does not use ordinals.
     */
    public enum NotifyMsgType {
        SMS,           //短信
        PHONE_CALL,    //电话
        LOCATION,      //定位
        LOW_ELECTRICITY,//低电
        SYSTEM_MSG,     //系统消息
        INTO_FENCE,     //进入电子围栏
        LEAVE_FENCE,    //离开电子围栏
        ADD_FRIEND,     //加好友
        INTO_WIFI,       //进入wifi
        LEAVE_WIFI;    //离开wifi
    }
//    短信 类型,(0)
//    电话 类型,(1)
//    定位 类型,(2)
//    低电 类型,(3)
//    系统 类型,(4)
//    进入电子围栏 类型,(5)
//    离开电子围栏 类型,(6)
//    加好友 类型,(7)
//    进入wifi 类型(8)
//    离开wifi 类型(9)

    private final Context appContext;

    public NotifyMsgHelper(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * Returns an empty string for a null record. Otherwise it concatenates resource strings with
     * the record's fields, ending lines with CRLF; fields are appended as they are, so a null
     * field shows as the text "null".
     */
    public String buildMessage(NotifyMsgStorage notifyMsgItem) {
        String msg = "";
        if (notifyMsgItem == null) {
            return msg;
        }
        // The type is resolved first, so the switch below always receives a non-null constant.
        NotifyMsgType msgType = toNotifyMsgType(notifyMsgItem.getType());
        StringBuilder builder = new StringBuilder();
        switch (msgType) {
            // SMS body: app name, watch id, time and the received-message phrase, then the
            // sender's phone and the message content on their own lines.
            case SMS:{
                builder.append(appContext.getString(R.string.long_app_name))
                        .append(notifyMsgItem.getWatchId())
                        .append(appContext.getString(R.string.hbx_str_at))
                        .append(notifyMsgItem.getTime())
                        .append(appContext.getString(R.string.hbx_str_receive_a_message))
                        .append("\r\n")
                        .append(appContext.getString(R.string.hbx_str_message_from))
                        .append(notifyMsgItem.getPhone())
                        .append("\r\n")
                        .append(appContext.getString(R.string.hbx_str_message_content))
                        .append(notifyMsgItem.getMsg())
                        .append("\r\n");
                break;
            }
            case PHONE_CALL:{
                builder.append(appContext.getString(R.string.long_app_name))
                        .append(notifyMsgItem.getWatchId())
                        .append(appContext.getString(R.string.hbx_str_at))
                        .append(notifyMsgItem.getTime()).append(appContext.getString(R.string.hbx_str_sos_dial))
                        .append("\r\n")
                        .append(appContext.getString(R.string.hbx_str_phone_number)).append(notifyMsgItem.getPhone())
                        .append("\r\n");
                // For calls the msg field holds the answer state: exactly "1" selects the received
                // text, and anything else, null included, selects not received.
                if (TextUtils.equals(notifyMsgItem.getMsg(), "1")) {
                    builder.append(appContext.getString(R.string.hbx_str_receive));
                } else {
                    builder.append(appContext.getString(R.string.hbx_str_not_received));
                }
                break;
            }
            // A single line with no CRLF: app name, watch id, low-battery phrase and the time in
            // parentheses.
            case LOW_ELECTRICITY:{
                builder.append(appContext.getString(R.string.long_app_name))
                        .append(notifyMsgItem.getWatchId())
                        .append(appContext.getString(R.string.hbx_str_battery_low))
                        .append("(")
                        .append(notifyMsgItem.getTime())
                        .append(")");
                break;
            }
            // Fence events show only the stored message text; a null message leaves the builder
            // empty, and the fallback below applies.
            case INTO_FENCE:{
                if (notifyMsgItem.getMsg() != null) {
                    builder.append(notifyMsgItem.getMsg());
                }
                break;
            }
            case LEAVE_FENCE:{
                if (notifyMsgItem.getMsg() != null) {
                    builder.append(notifyMsgItem.getMsg());
                }
                break;
            }
            // These types append nothing, so their result is the fallback text.
            case LOCATION:{
                break;
            }
            case SYSTEM_MSG:{
                break;
            }
            case ADD_FRIEND:{
                break;
            }
            case INTO_WIFI:{
                break;
            }
            case LEAVE_WIFI:{
                break;
            }
        }
        msg = builder.toString();

        // An empty result, from an empty-body type or from a fence record with null or empty text,
        // is replaced by a fixed non-empty string, so a non-null record never yields "".
        if (TextUtils.isEmpty(msg)) {
            msg = "TODO，正在完善内容";
        }
        return msg;
    }




    /**
     * Example: 3 maps to LOW_ELECTRICITY, while -1 or 10 match no branch and keep the SMS default
     * set below.
     */
    public NotifyMsgType toNotifyMsgType(int typeValue){
        NotifyMsgType msgType = NotifyMsgType.SMS;
        if (typeValue == 0) {
            msgType = NotifyMsgType.SMS;
        } else if (typeValue == 1) {
            msgType = NotifyMsgType.PHONE_CALL;
        } else if (typeValue == 2) {
            msgType = NotifyMsgType.LOCATION;
        } else if (typeValue == 3) {
            msgType = NotifyMsgType.LOW_ELECTRICITY;
        } else if (typeValue == 4) {
            msgType = NotifyMsgType.SYSTEM_MSG;
        } else if (typeValue == 5) {
            msgType = NotifyMsgType.INTO_FENCE;
        } else if (typeValue == 6) {
            msgType = NotifyMsgType.LEAVE_FENCE;
        } else if (typeValue == 7) {
            msgType = NotifyMsgType.ADD_FRIEND;
        } else if (typeValue == 8) {
            msgType = NotifyMsgType.INTO_WIFI;
        } else if (typeValue == 9) {
            msgType = NotifyMsgType.LEAVE_WIFI;
        }
        return msgType;
    }

    /** 转换类型到字符串
     * 0:短信；1：电话；2：定位；3:低电；4：系统消息；5：进入围栏；6：离开围栏；7：加好友；8：进入wifi；9.离开wifi
     */
    public String getTypeName(int typeValue) {
        // Unknown codes already arrive here as SMS, so they get the SMS name through the first
        // case.
        String typeName = null;
        NotifyMsgType msgType = toNotifyMsgType(typeValue);
        switch (msgType){
            case SMS:{
                typeName = appContext.getString(R.string.hbx_notify_msg_type_sms);
                break;
            }
            case PHONE_CALL:{
                typeName = appContext.getString(R.string.hbx_notify_msg_type_phone_call);
                break;
            }
            case LOCATION:{
                typeName = appContext.getString(R.string.hbx_notify_msg_type_location);
                break;
            }
            case LOW_ELECTRICITY:{
                typeName = appContext.getString(R.string.hbx_notify_msg_type_low_elec);
                break;
            }
            case SYSTEM_MSG:{
                typeName = appContext.getString(R.string.hbx_notify_msg_type_system_msg);
                break;
            }
            case INTO_FENCE:{
                typeName = appContext.getString(R.string.hbx_notify_msg_type_into_fence);
                break;
            }
            case LEAVE_FENCE:{
                typeName = appContext.getString(R.string.hbx_notify_msg_type_leave_fence);
                break;
            }
            case ADD_FRIEND:{
                typeName = appContext.getString(R.string.hbx_notify_msg_type_add_friend);
                break;
            }
            case INTO_WIFI:{
                typeName = appContext.getString(R.string.hbx_notify_msg_type_into_wifi);
                break;
            }
            case LEAVE_WIFI:{
                typeName = appContext.getString(R.string.hbx_notify_msg_type_leave_wifi);
                break;
            }
            default:{
                typeName = appContext.getString(R.string.hbx_notify_msg_type_sms);
                break;
            }
        }
        return typeName;
    }

    /**
     * Low battery, system message and the two Wi-Fi events have their own drawables; every other
     * type, and any unknown code, uses the launcher icon.
     */
    public Drawable getTypeIcon(int typeValue) {
        Drawable drawable = null;
        NotifyMsgType msgType = toNotifyMsgType(typeValue);
        switch (msgType) {
            case SMS:{
                drawable = appContext.getResources().getDrawable(R.mipmap.long_ic_launcher);
                break;
            }
            case PHONE_CALL:{
                drawable = appContext.getResources().getDrawable(R.mipmap.long_ic_launcher);
                break;
            }
            case LOCATION:{
                drawable = appContext.getResources().getDrawable(R.mipmap.long_ic_launcher);
                break;
            }
            case LOW_ELECTRICITY:{
                drawable = appContext.getResources().getDrawable(R.drawable.hbx_icon_low_elec);
                break;
            }
            case SYSTEM_MSG:{
                drawable = appContext.getResources().getDrawable(R.drawable.hbx_icon_system_msg);
                break;
            }
            case INTO_FENCE:{
                drawable = appContext.getResources().getDrawable(R.mipmap.long_ic_launcher);
                break;
            }
            case LEAVE_FENCE:{
                drawable = appContext.getResources().getDrawable(R.mipmap.long_ic_launcher);
                break;
            }
            case ADD_FRIEND:{
                drawable = appContext.getResources().getDrawable(R.mipmap.long_ic_launcher);
                break;
            }
            case INTO_WIFI:{
                drawable = appContext.getResources().getDrawable(R.drawable.hbx_icon_into_wifi);
                break;
            }
            case LEAVE_WIFI:{
                drawable = appContext.getResources().getDrawable(R.drawable.hbx_icon_leave_wifi);
                break;
            }
            default:{
                drawable = appContext.getResources().getDrawable(R.mipmap.long_ic_launcher);
                break;
            }
        }
        return drawable;
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string. If it falls on the current local day, only "HH:mm:ss"
     * is returned; otherwise the input comes back unchanged. For example, a string dated today
     * with time 08:30:00 gives "08:30:00", and one dated yesterday is returned whole. On a parse
     * failure the stack trace is printed and the original string is returned.
     */
    public String formatTime(String originReceiveTime) {
        String showTime = originReceiveTime;
        try {
            Date receiveTime = DateUtils.parseDate(originReceiveTime, "yyyy-MM-dd HH:mm:ss");
            // isSameDay compares era, year and day of year, so a time earlier today still counts
            // as today.
            if (DateUtils.isSameDay(receiveTime, new Date())) {
                showTime = DateFormatUtils.format(receiveTime, "HH:mm:ss");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return showTime;
    }


}
