/*
 * Single-method callback that reports only whether the result was a success.
 */
package com.android.longcos.watchphone.presentation.ui.listener;

public interface LocationSmsCallback {
    void onResult(boolean success);
}
