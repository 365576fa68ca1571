/*
 * Converts between int flags and booleans: any nonzero int reads as true, and true writes as 1,
 * false as 0.
 */
package com.android.cydetra.watchphone.lyutils;

import android.content.Context;

public class FlagConverter {


    private final Context context;

    public FlagConverter(Context context) {
        this.context = context;
    }

    public boolean toBoolean(int value) {
        return value == 1 || value != 0;
    }

    public int toInt(boolean value) {
        return value  ? 1 : 0;
    }


}
