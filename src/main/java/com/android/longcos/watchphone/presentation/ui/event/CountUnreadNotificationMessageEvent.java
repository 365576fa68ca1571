/*
 * Marker type with no fields; it carries no data, only its type.
 */
package com.android.longcos.watchphone.presentation.ui.event;

public class CountUnreadNotificationMessageEvent {
}
