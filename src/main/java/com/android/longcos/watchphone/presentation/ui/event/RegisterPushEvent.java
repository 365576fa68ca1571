/*
 * Carries a single id string, null until it is assigned.
 */
package com.android.longcos.watchphone.presentation.ui.event;

public class RegisterPushEvent {
    public String id;
}
