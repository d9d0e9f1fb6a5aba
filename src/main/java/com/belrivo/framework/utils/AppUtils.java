package com.belrivo.framework.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class AppUtils {

    private static Context sAppContext;

    /**
     * Called first thing when the application starts; keeps its application context.
     */
    public static void init(Context context) {
        sAppContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    /**
     * True when the installed package is marked debuggable.
     */
    public static boolean isApkInDebug(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
