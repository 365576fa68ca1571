/*
 * Static helpers for the view module: a text check on identifiers, SMS sending, a watch-offline
 * test built on that text check, and a factory for a settings-prompt dialog. None of them keep
 * state. sendSms needs App to be initialized whenever it gets a non-empty number.
 */
package com.cydetra.sdk.viewmodule.lyutils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.View;

import com.adorkable.iosdialog.AlertDialog;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.sdk.viewmodule.R;

import java.util.ArrayList;

public class LyUtils {

    /**
     * Returns true for a non-empty string that is at most 14 characters long or that contains at
     * least one ASCII letter. Empty or null gives false. For example "123456789012345" (15 digits)
     * gives false, while "A23456789012345" gives true because of the letter. Nothing in the loop
     * sets the result back to false.
     */
    public static boolean isValidInput(String input) {
        boolean isValid = false;
        if (!TextUtils.isEmpty(input)) {
            char[] chars = input.toCharArray();
            int length = input.length();
            if (length <= 14) {
                isValid = true;
            }
            for (int i = 0; i < length; i++) {
                if (chars[i] <= 'Z' && chars[i] >= 'A') {
                    isValid = true;
                }
                if (chars[i] <= 'z' && chars[i] >= 'a') {
                    isValid = true;
                }
            }
        }
        return isValid;
    }

    /**
     * Sends msg to phoneNumber only when the number is non-empty and SEND_SMS is already granted;
     * otherwise it returns silently and does not request the permission. divideMessage splits the
     * text into parts, and each part is sent as its own message with no sent or delivery
     * callbacks.
     */
    public static void sendSms(String phoneNumber, String msg) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            // This is checked only after the number test, so an empty number never throws even
            // when App is not ready.
            if (App.getInstance() == null) {
                throw new RuntimeException("App.getInstance() is not initialization");
            }
            if (ContextCompat.checkSelfPermission(App.getInstance(), "android.permission.SEND_SMS") == PackageManager.PERMISSION_GRANTED) {
                SmsManager manager = SmsManager.getDefault();
                ArrayList<String> messages = manager.divideMessage(msg);
                for (String text : messages) {
                    manager.sendTextMessage(phoneNumber, null, text, null, null);
                }
            }
        }
    }

    /**
     * True when the watch id passes isValidInput and the online flag is anything other than 1; a
     * null storage object throws NullPointerException.
     */
    public static boolean isWatchUnavailable(WatchsStorage watchsStorage) {
        return isValidInput(watchsStorage.getWatchId()) && watchsStorage.getOnline() != 1;
    }

    /**
     * Builds a non-cancelable dialog that shows msgRes, with a cancel button and a button that
     * opens this app's system details page. The dialog is returned without being shown. With
     * finishOnClick set, either button also finishes the activity.
     */
    public static AlertDialog createPermissionDialog(final Activity activity,
                                                     @StringRes int msgRes, final boolean finishOnClick) {
        AlertDialog alertDialog = new AlertDialog(activity).setMsg(activity.getString(msgRes))
                .setNegativeButton(activity.getString(R.string.long_permission_cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (finishOnClick) {
                                    activity.finish();
                                }
                            }
                        })
                .setPositiveButton(activity.getString(R.string.long_permission_goto_setting),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();

                                // The settings page is launched in a new task, and the package URI
                                // selects this app's details screen.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                                intent.setData(uri);
                                activity.startActivity(intent);
                                if (finishOnClick) {
                                    activity.finish();
                                }
                            }
                        })
                .setCancelable(false);
        return alertDialog;
    }

}
