/*
 * Styles the status bar through the activity's window. It can set the icon contrast, paint a solid
 * darkened colour, or make the bar transparent with the content laid out beneath it. Each method
 * returns without change on API levels older than it needs. getStatusBarHeight supplies the offset
 * for the transparent mode.
 */
package com.belrivo.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * Darkening used by setColor(Activity, int): 112 of 255.
     */
    public static final int DEFAULT_STATUS_BAR_ALPHA = 112;

    /**
     * Dark icons on a light bar when dark is true, light icons otherwise (API 23 and above).
     */
    public static void setStatusBarMode(Activity activity, boolean dark) {
        // The light status bar flag exists only from API 23.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // Other system UI flags already set are kept; only the light-bar bit is changed.
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void setColor(Activity activity, int color) {
        setColor(activity, color, DEFAULT_STATUS_BAR_ALPHA);
    }

    /**
     * Paints the status bar with color darkened by alpha (0 keeps the colour as it is, 255 gives
     * black).
     */
    public static void setColor(Activity activity, int color, int alpha) {
        // setStatusBarColor is available from API 21.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The window uses setStatusBarColor only when it draws the bar background itself and
        // translucent status is off, hence this pair of flag changes.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(calculateStatusColor(color, alpha));
    }

    /**
     * Makes the status bar transparent with the content drawn beneath it. A non-null
     * needOffsetView is moved down by the status bar height.
     */
    public static void setTransparentForImageViewInFragment(Activity activity, View needOffsetView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        // LAYOUT_FULLSCREEN lets the content draw under the bar; LAYOUT_STABLE keeps the reported
        // insets steady.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (needOffsetView != null) {
            // The cast needs the view's parent to give margin layout params, and each call adds
            // the height again, so two calls offset the view twice.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) needOffsetView.getLayoutParams();
            params.topMargin += getStatusBarHeight(activity);
            needOffsetView.setLayoutParams(params);
        }
    }

    public static int getStatusBarHeight(Context context) {
        // Looks the platform dimension up by name and returns 0 when it is not defined.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    private static int calculateStatusColor(int color, int alpha) {
        // With alpha 0 the colour comes back unchanged, including its own alpha; any other value
        // gives a fully opaque result.
        if (alpha == 0) {
            return color;
        }
        // Each channel is scaled by 1 - alpha/255 and rounded: with alpha 112, red 200 becomes 200
        // * 0.561 + 0.5 = 112.7, which truncates to 112.
        float a = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        return Color.argb(255, red, green, blue);
    }
}
