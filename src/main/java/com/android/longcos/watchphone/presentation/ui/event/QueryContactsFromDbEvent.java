/*
 * Carries a phone number and a name, both null until they are set.
 */
package com.android.longcos.watchphone.presentation.ui.event;

public class QueryContactsFromDbEvent {
    public String phone;
    public String name;
}
