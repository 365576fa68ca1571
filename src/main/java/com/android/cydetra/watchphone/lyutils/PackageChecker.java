/*
 * Answers whether given apps are installed by listing every installed package through
 * PackageManager and matching package names exactly. hasConflictingApp and isPackageInstalled both
 * hand an array of names to hasAnyPackageInstalled, which reads the full package list again on
 * each call.
 */
package com.android.cydetra.watchphone.lyutils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PackageChecker {

    // 检测是否有冲突的app
    public static boolean hasConflictingApp(Context context) {
        return hasAnyPackageInstalled(context,
                new String[]{"com.juziwl.xiaoxin",
                        "watchphonel25.testapp20"});
    }

    // 检测指定应用是否安装
    public static boolean isPackageInstalled(Context context, String packageName) {
        // A null or empty name is turned into an empty string before the lookup.
        if (TextUtils.isEmpty(packageName)) packageName = "";
        return hasAnyPackageInstalled(context, new String[]{packageName});
    }

    /**
     * Collects all package names, then returns true at the first requested name found; an empty
     * array gives false.
     */
    private static boolean hasAnyPackageInstalled(Context context, String[] pkgNames) {
        PackageManager pm = context.getPackageManager();
        // 获取手机内所有应用
        List<PackageInfo> paklist = pm.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<>();
        // A null result from getInstalledPackages is treated as no apps installed.
        if (paklist != null) {
            for (int i = 0; i < paklist.size(); i++) {
                packageNames.add(paklist.get(i).packageName);
            }
        }

        for (String name : pkgNames) {
            if (packageNames.contains(name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Single-name form of the same lookup, returning whether pkName is among the installed package
     * names.
     */
    private static boolean hasPackageInstalled(Context context, String pkName) {
        PackageManager pm = context.getPackageManager();
        // 获取手机内所有应用
        List<PackageInfo> paklist = pm.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<>();
        if (paklist != null) {
            for (int i = 0; i < paklist.size(); i++) {
                packageNames.add(paklist.get(i).packageName);
            }
        }

        return packageNames.contains(pkName);
    }
}
