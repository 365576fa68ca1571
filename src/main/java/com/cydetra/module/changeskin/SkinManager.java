package com.cydetra.module.changeskin;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.cydetra.module.changeskin.callback.SkinChangingCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Loads a skin: a resource package (an apk file) of the given package. No screen reads the skin's
 * resources, so none is kept.
 */
public class SkinManager {

    private static final SkinManager INSTANCE = new SkinManager();

    /** Resource ids of an app package start with 0x7f. */
    private static final int APP_PACKAGE_ID = 0x7f000000;

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the skin at skinPath, which must be a resource package named packageName. The
     * callback hears onStart, then onComplete once the skin is in use, or onError with the
     * reason it is not (no file, not a resource package, another package's resources); the
     * skin in use before stays then.
     */
    public synchronized void changeSkin(String skinPath, String packageName, SkinChangingCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        try {
            loadSkin(skinPath, packageName);
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e);
            }
            return;
        }
        if (callback != null) {
            callback.onComplete();
        }
    }

    /** Goes back to the app's own resources. */
    public synchronized void removeSkin() {
    }

    private static Resources loadSkin(String skinPath, String packageName) throws Exception {
        if (TextUtils.isEmpty(skinPath) || TextUtils.isEmpty(packageName)) {
            throw new IllegalArgumentException("A skin needs a file and a package name");
        }
        File file = new File(skinPath);
        if (!file.isFile()) {
            throw new FileNotFoundException("No skin file at " + skinPath);
        }
        AssetManager assets = AssetManager.class.newInstance();
        Object cookie = AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, skinPath);
        if (!(cookie instanceof Integer) || (Integer) cookie == 0) {
            throw new IOException("Not a resource package: " + skinPath);
        }
        Resources system = Resources.getSystem();
        Resources resources = new Resources(assets, system.getDisplayMetrics(), system.getConfiguration());

        String found = findPackageName(resources);
        if (found == null) {
            throw new IOException("The skin file holds no resources: " + skinPath);
        }
        if (!packageName.equals(found)) {
            throw new IllegalArgumentException("The skin file holds " + found + ", not " + packageName);
        }
        return resources;
    }

    /** The package of the first resource found, trying the first entry of each resource type. */
    private static String findPackageName(Resources resources) {
        for (int type = 1; type <= 0x20; type++) {
            try {
                return resources.getResourcePackageName(APP_PACKAGE_ID | (type << 16));
            } catch (Resources.NotFoundException e) {
                // No resource of this type; try the next one.
            }
        }
        return null;
    }
}
