/*
 * App-wide constants: the app type, credential strings, third-party app ids and a cipher key. It
 * also holds two mutable fields, packageName, which App.onCreate sets in the main process, and
 * APP_ID, which is not final.
 */
package com.cydetra.business.common.config;

public class AppConfig {

    public static final String APP_TYPE = "12";

    public static final String APP_SECRET = "YOUR_APP_SECRET";
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String SIGN_SECRET = "YOUR_SIGN_SECRET";

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";

    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    public static final String CIPHER_KEY = "YOUR_CIPHER_KEY";


    /**
     * Stays empty until App.initPackageName runs, so code that reads it earlier sees "".
     */
    public static String packageName = "";

    public static String APP_ID = "YOUR_APP_ID";

}
