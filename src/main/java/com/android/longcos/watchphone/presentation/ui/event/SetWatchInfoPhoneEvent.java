/*
 * Carries one phone number string, null until it is assigned.
 */
package com.android.longcos.watchphone.presentation.ui.event;

public class SetWatchInfoPhoneEvent {

    public String phone;

}
