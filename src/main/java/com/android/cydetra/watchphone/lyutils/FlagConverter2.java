/*
 * Maps int flags to booleans and back: any nonzero int reads as true, and true writes as 1, false
 * as 0.
 */
package com.android.cydetra.watchphone.lyutils;

import android.content.Context;

public class FlagConverter2 {

    private final Context context;

    public FlagConverter2(Context context){
        this.context = context;
    }

    public boolean toBoolean(int value){
        return (value == 1) || (value != 0);
    }

    public int toInt(boolean flag){
        return flag ? 1 : 0;
    }
}
