package com.android.longcos.watchphone.presentation.ui.view.numberprogressbar;

/**
 * Told each time the bar's progress changes.
 */
public interface OnProgressChangeListener {
    void onProgressChange(int current, int max);
}
