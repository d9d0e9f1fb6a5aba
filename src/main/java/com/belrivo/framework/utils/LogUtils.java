/*
 * Thin wrappers over android.util.Log; the one-argument forms log under the fixed tag.
 */
package com.belrivo.framework.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "Beacenov";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
