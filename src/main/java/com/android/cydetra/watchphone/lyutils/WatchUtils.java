/*
 * Static helpers for the watch screens. They check a name against a length-or-letter rule, send
 * SMS through the default SmsManager, derive a watch's offline state, name a weekday from
 * resources, and build a dialog that leads to this app's system settings page. sendSms needs
 * App.getInstance() to be set, and isOfflineWatch applies isValidName to the watch id.
 */
package com.android.cydetra.watchphone.lyutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.StringRes;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.View;

import com.adorkable.iosdialog.AlertDialog;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.watchsdk.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WatchUtils {

    /** 名字不超过14位，或者含有英文字母时返回 true */
    public static boolean isValidName(String name){
        if(!TextUtils.isEmpty(name)){
            char[] arrs = name.toCharArray();
            int len = name.length();
            // The loop can only set isValid to true, so any ASCII letter lets a long name pass: 20
            // digits fail, while 20 digits plus one 'a' pass. Only A–Z and a–z count as letters; a
            // null or empty name returns false.
            boolean isValid = len <= 14;

            for (int i = 0; i < len; i++) {
                if(arrs[i] <= 'Z' && arrs[i] >= 'A'){
                    isValid = true;
                }
                if(arrs[i] <= 'z' && arrs[i] >= 'a'){
                    isValid = true;
                }
            }
            return isValid;
        }
        return false;
    }


    /**发短信 */
    public static void sendSms(String phoneNum, String smsMsg){
        // A null or empty number sends nothing. A missing App instance throws, while a missing
        // SEND_SMS grant sends nothing without any error.
        if(!TextUtils.isEmpty(phoneNum)){
            if(App.getInstance() == null){
                throw new RuntimeException("App.getInstance() is not initialization");
            }

            int res = android.support.v4.content.ContextCompat.checkSelfPermission(App.getInstance(), android.Manifest.permission.SEND_SMS);
            if(res == PackageManager.PERMISSION_GRANTED){
                SmsManager smsManager = SmsManager.getDefault();
                // divideMessage splits text longer than one SMS into parts, and each part goes out
                // as its own message with no sent or delivery callbacks.
                List<String> divideSms = smsManager.divideMessage(smsMsg);
                for (String text : divideSms) {
                    smsManager.sendTextMessage(phoneNum,null,text,null,null);
                }
            }
        }
    }


    public static boolean isOfflineWatch(WatchsStorage watchsStorage) {
        boolean online;
        // True only when the id passes isValidName and the online flag is anything other than 1; a
        // null or empty id never counts as offline.
        online = isValidName(watchsStorage.getWatchId()) && watchsStorage.getOnline() != 1;
        return online;
    }

    public static String getWeekdayName(Context context, Date time) {
        if(null == time) {
            return null;
        }else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(time);
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), matching the branches below.
            int day = calendar.get(Calendar.DAY_OF_WEEK);
            String weekday = null;

            if(day == 1) {
                weekday = context.getString(R.string.hbx_str_sunday);
            }else if(day ==2 ) {
                weekday = context.getString(R.string.hbx_str_monday);
            }else if(day ==3 ) {
                weekday = context.getString(R.string.hbx_str_tuesday);
            }else if(day ==4 ) {
                weekday = context.getString(R.string.hbx_str_wednesday);
            }else if(day ==5 ) {
                weekday = context.getString(R.string.hbx_str_thursday);
            }else if(day ==6 ) {
                weekday = context.getString(R.string.hbx_str_friday);
            }else if(day ==7 ) {
                weekday = context.getString(R.string.hbx_str_saturday);
            }else {
                weekday = context.getString(R.string.hbx_str_monday);
            }

            return weekday;
        }
    }

    public static AlertDialog createPermissionDialog(final Activity activity, @StringRes int messageResId, final boolean finishOnCancel) {

        // The dialog is built and returned but not shown here, and it is marked non-cancelable.
        return new AlertDialog(activity).setMsg(activity.getString(messageResId))
                        .setNegativeButton(activity.getString(R.string.hbx_permission_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (finishOnCancel) {
                                    activity.finish();
                                }
                            }
                        })
                        .setPositiveButton(activity.getString(R.string.hbx_permission_goto_setting), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Opens this package's application details screen in system
                                // settings as a new task, then finishes the activity when
                                // finishOnCancel is set, the same as on cancel.
                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                                activity.startActivity(intent);
                                if (finishOnCancel) {
                                    activity.finish();
                                }
                            }
                        })
                        .setCancelable(false);
    }


}
