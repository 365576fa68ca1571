/*
 * Reads the country table from the assets and picks the phone's country from it. getCountry reads
 * the whole table again on each call through getCountries, then matches the SIM's ISO code, or
 * else the default locale's, against each row.
 */
package com.ec.module.countrycodemodule.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ec.module.countrycodemodule.model.Country;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The country table, read from the asset country_codes.txt: one "ISO|dialling code|name" line per
 * country.
 */
public class CountryUtils {

    private static final String TABLE = "country_codes.txt";
    private static final String FALLBACK_ISO = "CN";

    public static List<Country> getCountries(Context context) {
        List<Country> countries = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(TABLE), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The "|" is escaped because split takes a regex. Rows without exactly three
                // fields are skipped, so "US|1" is dropped, and so is "XX|1|", because split drops
                // the trailing empty field.
                String[] parts = line.split("\\|");
                if (parts.length == 3) {
                    countries.add(new Country(parts[0], parts[1], parts[2]));
                }
            }
        } catch (IOException e) {
            // On a read error the rows read so far are returned, or an empty list if the file did
            // not open.
            e.printStackTrace();
        }
        return countries;
    }

    /**
     * The phone's country: the SIM's, else the locale's; China when neither is in the table.
     */
    public static Country getCountry(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = telephony == null ? null : telephony.getSimCountryIso();
        if (TextUtils.isEmpty(iso)) {
            iso = Locale.getDefault().getCountry();
        }
        Country fallback = null;
        for (Country country : getCountries(context)) {
            // The match ignores case, since the SIM may report its code in lower case, but the
            // fallback row must be exactly "CN"; with no match and no such row the result is null.
            if (country.getIsoCode().equalsIgnoreCase(iso)) {
                return country;
            }
            if (FALLBACK_ISO.equals(country.getIsoCode())) {
                fallback = country;
            }
        }
        return fallback;
    }
}
