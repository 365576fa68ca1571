package com.ec.module.countrycodemodule.model;

/**
 * A country of the country table: its ISO code, dialling code and name.
 */
public class Country {

    private final String isoCode;
    private final String dialCode;
    private final String name;

    public Country(String isoCode, String dialCode, String name) {
        this.isoCode = isoCode;
        this.dialCode = dialCode;
        this.name = name;
    }

    public String getIsoCode() {
        return isoCode;
    }

    /**
     * The dialling code without "+", for example "86".
     */
    public String getDialCode() {
        return dialCode;
    }

    public String getName() {
        return name;
    }
}
