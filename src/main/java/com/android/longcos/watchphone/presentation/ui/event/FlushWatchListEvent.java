/*
 * Empty marker type with an explicit no-argument constructor and no fields.
 */
package com.android.longcos.watchphone.presentation.ui.event;

public class FlushWatchListEvent{
    public FlushWatchListEvent() {
    }
}
