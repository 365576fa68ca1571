package com.android.longcos.watchphone.presentation.ui.view.numberprogressbar;

/**
 * Stand-in for the NumberProgressBar library's listener (not served here): told each time the
 * bar's progress changes.
 */
public interface OnProgressChangeListener {
    void onProgressChange(int current, int max);
}
