package com.cydetra.module.changeskin;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.cydetra.module.changeskin.callback.SkinChangingCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads a skin: a resource package (an apk file) of the given package, holding colours under the
 * names of the app's own. While a skin is in use, every view of the screens that shows one of the
 * app's colours (as its background, text or hint colour, or as the page behind an activity's
 * content) shows the skin's colour of that name instead; SkinViewInflater hands each new view over.
 */
public class SkinManager {

    private static final SkinManager INSTANCE = new SkinManager();

    /** Resource ids of an app package start with 0x7f. */
    private static final int APP_PACKAGE_ID = 0x7f000000;

    /** The colour attributes a view may take from the app's colours, in ascending id order. */
    private static final int[] COLOR_ATTRS = {android.R.attr.textColor, android.R.attr.textColorHint, android.R.attr.background};
    private static final int TEXT = 0;
    private static final int HINT = 1;
    private static final int BACKGROUND = 2;

    /** The views showing one of the app's colours, with its colour resource per COLOR_ATTRS (0: none). */
    private final Map<View, int[]> views = new WeakHashMap<>();

    /** The skin in use, or null for the app's own colours. */
    private Resources skin;
    private String skinPackage;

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
            skin = loadSkin(skinPath, packageName);
            skinPackage = packageName;
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e);
            }
            return;
        }
        applyAll();
        if (callback != null) {
            callback.onComplete();
        }
    }

    /** Goes back to the app's own resources. */
    public synchronized void removeSkin() {
        skin = null;
        skinPackage = null;
        applyAll();
    }

    /**
     * Keeps a view that was just made from attrs (with the default style defStyleAttr) if it shows
     * one of the app's colours, and the page of the activity it is made for, and gives them the
     * skin's colours while one is in use.
     */
    synchronized void track(View view, Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, COLOR_ATTRS, defStyleAttr, 0);
        int[] colors = new int[COLOR_ATTRS.length];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = a.getResourceId(i, 0);
        }
        a.recycle();
        keep(view, colors);
        View decor = context instanceof Activity ? ((Activity) context).getWindow().peekDecorView() : null;
        View page = decor == null ? null : decor.findViewById(android.R.id.content);
        if (page != null && !views.containsKey(page)) {
            TypedValue windowBackground = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.windowBackground, windowBackground, true);
            keep(page, new int[]{0, 0, windowBackground.resourceId});
        }
    }

    private void keep(View view, int[] colors) {
        Resources resources = view.getResources();
        boolean any = false;
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] != 0 && (i == BACKGROUND || view instanceof TextView)
                    && "color".equals(resources.getResourceTypeName(colors[i]))
                    && view.getContext().getPackageName().equals(resources.getResourcePackageName(colors[i]))) {
                any = true;
            } else {
                colors[i] = 0;
            }
        }
        if (any) {
            views.put(view, colors);
            if (skin != null) {
                apply(view, colors);
            }
        }
    }

    private void applyAll() {
        for (Map.Entry<View, int[]> view : new ArrayList<>(views.entrySet())) {
            apply(view.getKey(), view.getValue());
        }
    }

    /** Shows the skin's colour of each of the app's colours the view shows, or the app's own. */
    @SuppressWarnings("deprecation")
    private void apply(View view, int[] colors) {
        Resources resources = view.getResources();
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == 0) {
                continue;
            }
            int skinId = skin == null ? 0 : skin.getIdentifier(resources.getResourceEntryName(colors[i]), "color", skinPackage);
            ColorStateList color = skinId != 0 ? skin.getColorStateList(skinId) : resources.getColorStateList(colors[i]);
            if (i == TEXT) {
                ((TextView) view).setTextColor(color);
            } else if (i == HINT) {
                ((TextView) view).setHintTextColor(color);
            } else {
                view.setBackgroundColor(color.getDefaultColor());
            }
        }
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
