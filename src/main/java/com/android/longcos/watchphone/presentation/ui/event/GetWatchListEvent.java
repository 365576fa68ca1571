/*
 * Carries a progress flag and a delay, which default to false and 0.
 */
package com.android.longcos.watchphone.presentation.ui.event;

public class GetWatchListEvent{
    public boolean isShowProgress;
    public long delayTime = 0;
}
