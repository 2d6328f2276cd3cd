/*
 * Asks the Android package manager whether a package with the given name is installed, returning
 * false when the lookup finds no such package.
 */
package com.amazon.insights.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class PackageUtil {

    private PackageUtil() {
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        final PackageManager pm = context.getPackageManager();
        boolean installed = false;

        try {
            // Only whether a result comes back matters here.
            final PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                installed = true;
            }
        } catch (final PackageManager.NameNotFoundException e) {
            // An unknown name is treated as not installed rather than passed on as an error.
            installed = false;
        }

        return installed;
    }
}
