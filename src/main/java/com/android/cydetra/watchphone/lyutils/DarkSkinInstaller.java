/*
 * Copies the bundled dark skin APK from assets into the cache directory and records a version in
 * preferences, so later calls skip the copy. install must run before getSkinPath, which returns
 * null until then.
 */
package com.android.cydetra.watchphone.lyutils;

import android.content.Context;

import com.ec.a.format.IoUtils;
import com.ec.a.format.PreferenceStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class DarkSkinInstaller {

    /** 黑色皮肤路径 */
    public static  String skinPath;

    public static final String PREF_NAME = "DarkSkinUtils";

    /** 版本号 */
    public static final String KEY_VERSION = "version";

    public static final long DEFAULT_VERSION = 0L;

    public static void install(Context context){
        skinPath = context.getCacheDir().getAbsolutePath()
                + File.separator
                + "skin/dark_skin.apk";
        try (InputStream stream = context.getAssets().open("skin/dark_skin.apk")) {
            // A missing stored version reads as -1, so the first install copies the file and then
            // stores 0 (DEFAULT_VERSION); every later call sees 0 and skips the write, and it does
            // not check whether the file is still on disk.
            if(stream != null && getVersion(context) != DEFAULT_VERSION){
                IoUtils.writeToFile(stream, new File(skinPath));
                setVersion(context, DEFAULT_VERSION);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    public static String getSkinPath() {
        return skinPath;
    }

    private static long getVersion(Context context){
        return new PreferenceStore(context, PREF_NAME).getLongOrDefault(KEY_VERSION, -1L);
    }

    private static void setVersion(Context context, long version){
        new PreferenceStore(context, PREF_NAME).putLong(KEY_VERSION, version);
    }


}
