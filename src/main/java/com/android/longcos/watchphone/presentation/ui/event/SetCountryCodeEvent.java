/*
 * Carries a country's name, its name code and its phone code as three strings.
 */
package com.android.longcos.watchphone.presentation.ui.event;

public class SetCountryCodeEvent {
    public String countryName;
    public String nameCode;
    public String phoneCode;
}
