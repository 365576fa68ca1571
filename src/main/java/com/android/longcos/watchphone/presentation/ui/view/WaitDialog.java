package com.android.longcos.watchphone.presentation.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A dialog with a spinning progress indicator that the user cannot cancel.
 */
public class WaitDialog extends Dialog {

    public WaitDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
