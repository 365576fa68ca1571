package com.ec.module.countrycodemodule.util;

import android.content.Context;

import com.ec.module.countrycodemodule.model.CountryCode;

/**
 * The dialling code to put before the user's phone number.
 */
public class CountryCodeUtils {

    /**
     * The code of the phone's country.
     */
    public static CountryCode getCurrentCountryCode(Context context) {
        return new CountryCode(CountryUtils.getCountry(context).getDialCode());
    }

    /**
     * The code shown until the user picks another; the phone's country's.
     */
    public static CountryCode getDefaultCountryCode(Context context) {
        return getCurrentCountryCode(context);
    }
}
