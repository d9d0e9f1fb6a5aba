/*
 * Screen helpers built on the application context's display metrics, fetched through
 * AppUtils.getAppContext on every call. They classify density into four buckets, report screen
 * size, and convert between px, dp and sp. Conversions toward px use TypedValue.applyDimension,
 * while conversions from px divide by density or scaledDensity. The Int variants round the float
 * result. Orientation and action bar height come from a caller-supplied context, and dimBackground
 * animates the alpha of an activity's window.
 */
package com.belrivo.framework.utils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 屏幕尺寸类型检测、像素转换、sp、px、dp
 */

public class ScreenUtils {

    /**
     * 屏幕分辨率
     */
    public enum EScreenDensity {
        XXHDPI, XHDPI, HDPI, MDPI
    }

    /**
     * 获取屏幕分辨率
     */
    public static EScreenDensity getDisply() {

        int nDensity = AppUtils.getAppContext().getResources().getDisplayMetrics().densityDpi;

        EScreenDensity dispType = null;
        // Buckets are 160 dpi or less for MDPI, up to 240 for HDPI, and below 400 for XHDPI, so
        // 320 is XHDPI while 400, 420 and 480 are XXHDPI.
        if (nDensity <= DisplayMetrics.DENSITY_MEDIUM) {
            dispType = EScreenDensity.MDPI;
        } else if (nDensity <= DisplayMetrics.DENSITY_HIGH) {
            dispType = EScreenDensity.HDPI;
        } else if (nDensity < DisplayMetrics.DENSITY_400) {
            dispType = EScreenDensity.XHDPI;
        } else {
            dispType = EScreenDensity.XXHDPI;
        }

        return dispType;
    }

    public static DisplayMetrics getDisplayMetrics() {
        return AppUtils.getAppContext().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    /**
     * Converts DP to PX
     */
    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics());
    }

    /**
     * Converts DP to PX, and returns the result rounding to an integer value
     */
    public static int dpToPxInt(float dp) {
        // Adding 0.5 before truncating rounds non-negative values to nearest. For example, 10dp at
        // density 2.75 gives 27.5, which rounds to 28. Negative values are truncated toward zero
        // after the shift.
        return (int) (dpToPx(dp) + 0.5f);
    }

    /**
     * Converts PX to DP
     */
    public static float pxToDp(float px) {
        // Divides by the density scale, so 300px at density 3.0 gives 100dp.
        return px / getDisplayMetrics().density;
    }

    /**
     * Converts PX to DP, and returns the result rounding to an integer value
     */
    public static int pxToDpInt(float px) {
        return (int) (pxToDp(px) + 0.5f);
    }

    /**
     * Converts PX to SP
     */
    public static float pxToSp(float px) {
        // scaledDensity includes the user's font scale, so the result changes with that setting,
        // unlike pxToDp.
        return px / getDisplayMetrics().scaledDensity;
    }

    /**
     * Converts PX to SP, and returns the result rounding to an integer value
     */
    public static int pxToSpInt(float px) {
        return (int) (pxToSp(px) + 0.5f);
    }

    /**
     * Converts SP to PX
     */
    public static float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getDisplayMetrics());
    }

    /**
     * Converts SP to PX, and returns the result rounding to an integer value
     */
    public static int spToPxInt(float sp) {
        return (int) (spToPx(sp) + 0.5f);
    }

    /**
     * Textsize适配
     */
    public static int metricsTextSize(int textsize) {
        DisplayMetrics dm = getDisplayMetrics();
        // The smaller ratio to a 750x1334 reference is used so that text fits both dimensions. For
        // example, 1080x2340 gives min(1.44, 1.754) = 1.44, so textsize 28 becomes round(40.32) =
        // 40.
        float scale = Math.min(dm.widthPixels / 750f, dm.heightPixels / 1334f);
        return Math.round(textsize * scale);
    }

    public static int getActionBarSize(Context ctx) {
        TypedValue ab = new TypedValue();
        // Returns 0 when the theme does not define actionBarSize; otherwise converts the dimension
        // using this context's metrics.
        if (ctx.getTheme().resolveAttribute(android.R.attr.actionBarSize, ab, true)) {
            return TypedValue.complexToDimensionPixelSize(ab.data, ctx.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /**
     * Same values as getScreenWidth and getScreenHeight, packed as {width, height} from the
     * application metrics.
     */
    public static int[] getAppSize() {
        DisplayMetrics dm = getDisplayMetrics();
        int[] widh = new int[2];
        widh[0] = dm.widthPixels;
        widh[1] = dm.heightPixels;
        return widh;
    }

    /**
     * 获取屏幕区域尺寸:width/0,height/1
     */
    public static int[] getScreenSize(AppCompatActivity ctx) {
        // The decor view reports 0 for both sizes until it has been laid out, so calling this too
        // early yields {0, 0}.
        View view = ctx.getWindow().getDecorView();
        int[] widh = new int[2];
        widh[0] = view.getWidth();
        widh[1] = view.getHeight();
        return widh;
    }

    /**
     * 判断是否是横屏
     */
    public static final boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 判断是否是竖屏
     */
    public static final boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 背景变暗动画
     */
    public static void dimBackground(final float from, final float to, final Activity activity) {
        // from and to are window alpha values, typically 0 to 1, animated over 500 ms.
        final Window window = activity.getWindow();
        ValueAnimator dimAnim = ValueAnimator.ofFloat(from, to);
        dimAnim.setDuration(500);
        dimAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                // Each frame writes the new alpha and calls setAttributes so the window applies
                // it; the value is a Float because the animator was built with ofFloat.
                attributes.alpha = (float) animation.getAnimatedValue();
                window.setAttributes(attributes);
            }
        });
        dimAnim.start();
    }
}
