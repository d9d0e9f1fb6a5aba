/*
 * Reads notch information and toggles a notch-layout flag through a vendor API that is reached
 * only by reflection. The two query methods load a class by name through the context's class
 * loader and call its static methods. The two window methods wrap the window's layout params in a
 * vendor extension object and add or clear one flag bit on it. Every reflective failure is
 * swallowed, so where those classes are absent the queries return false or {0, 0} and the window
 * calls do nothing.
 */
package com.belrivo.framework.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Description: Huawei Notch screen information getter
 */

public class NotchUtils {
    // 华为-是否有刘海
    public static boolean hasNotchInScreenHuawei(Context context) {
        // Stays false unless the reflective call succeeds, since the catch below absorbs missing
        // classes, missing methods and invocation errors alike.
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The method is static, so the class object passed as receiver is ignored by invoke.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Throwable e) {
        }
        return ret;
    }

    // 华为-刘海屏尺寸
    public static int[] getNotchSizeHuawei(Context context) {
        // The {0, 0} default is returned whenever the lookup or call fails; on success the array
        // from the reflected method is returned unchanged.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (Throwable e) {
        }
        return ret;
    }

    // * 华为-全屏显示（延伸内容到刘海区）
    public static final int FLAG_NOTCH_SUPPORT = 0x00010000;

    public static void setFullScreenWindowLayoutInDisplayCutoutHuawei(Window window) {
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams layoutParams = window.getAttributes();

        try {
            // This uses Class.forName with this class's own loader, unlike the query methods,
            // which use the context's class loader.
            Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(ViewGroup.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(layoutParams);
            Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
            // Adds the FLAG_NOTCH_SUPPORT bit through the wrapper around the window's current
            // attributes.
            method.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
        } catch (Exception e) {
            //ignore this exception
        }
    }

    // * 华为-非全屏显示（不延伸到刘海区）
    public static void setNotFullScreenWindowLayoutInDisplayCutoutHuawei(Window window) {
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams layoutParams = window.getAttributes();

        try {
            Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(ViewGroup.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(layoutParams);
            // Counterpart of addHwFlags: removes the same FLAG_NOTCH_SUPPORT bit.
            Method method = layoutParamsExCls.getMethod("clearHwFlags", int.class);
            method.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
        } catch (Exception e) {
            //ignore this exception
        }
    }
}
