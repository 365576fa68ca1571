/*
 * Named integer codes in which each CODE_n and VALUE_n constant equals the number in its name.
 * Code that compares responses against these names relies on those exact values.
 */
package com.cydetra.business.common.config;

public class ResponseCode {

    public static final int CODE_100 = 100;
    public static final int CODE_101 = 101;

    public static final int CODE_200 = 200;
    public static final int CODE_300 = 300;
    public static final int CODE_400 = 400;
    public static final int CODE_500 = 500;

    public static final int CODE_700 = 700;
    public static final int CODE_701 = 701;
    public static final int CODE_502 = 502;
    public static final int CODE_800 = 800;
    public static final int CODE_801 = 801;
    public static final int CODE_802 = 802;
    public static final int CODE_803 = 803;
    public static final int CODE_804 = 804;
    public static final int CODE_805 = 805;
    public static final int CODE_900 = 900;

    /**
     * The small VALUE_n constants sit apart from the CODE_n group, and VALUE_n equals n.
     */
    public static final int VALUE_2 = 2;
    public static final int VALUE_3 = 3;
    public static final int VALUE_4 = 4;

}
