package com.ec.module.countrycodemodule.model;

/**
 * The dialling code put before a phone number, without "+", for example "86".
 */
public class CountryCode {

    private final String phoneCode;

    public CountryCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public String getCode() {
        return phoneCode;
    }

    public String getPhoneCode() {
        return phoneCode;
    }
}
