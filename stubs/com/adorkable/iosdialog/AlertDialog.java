/*
 * Stand-in for the iOS-style AlertDialog (com.adorkable.iosdialog), a copy the app carried and the
 * registry does not serve: a title, a message and up to two buttons, shown through the platform's
 * dialog. A button closes the dialog and then calls its listener, which may be null. Only the
 * members the app calls are here.
 */
package com.adorkable.iosdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertDialog {

    private final android.app.AlertDialog.Builder builder;

    public AlertDialog(Context context) {
        builder = new android.app.AlertDialog.Builder(context);
    }

    public AlertDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public AlertDialog setMsg(String message) {
        builder.setMessage(message);
        return this;
    }

    public AlertDialog setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        builder.setPositiveButton(text, clickOf(listener));
        return this;
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        builder.setNegativeButton(text, clickOf(listener));
        return this;
    }

    public void show() {
        builder.create().show();
    }

    private DialogInterface.OnClickListener clickOf(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    listener.onClick(((android.app.AlertDialog) d).getButton(which));
                }
            }
        };
    }
}
