/*
 * Starts each of the app's screens by class through one shared private helper, which builds an
 * explicit intent and adds the new-task flag only when the caller's context is not an Activity.
 * The public methods differ only in their target class, so adding a screen means adding one more
 * one-line wrapper that calls the helper.
 */
package com.belrivo.beacenov.PageView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the app's screens from any context.
 */
public class ActivityUtil {

    public static void startHomeActivity(Context context) {
        startActivity(context, MainActivity.class);
    }

    public static void startWifiConnectActivity(Context context) {
        startActivity(context, WifiConnectActivity.class);
    }

    public static void startWorkActivityPortrait(Context context) {
        startActivity(context, WorkActivityPortrait.class);
    }

    public static void startWorkActivityLandscape(Context context) {
        startActivity(context, WorkActivityLandscape.class);
    }

    public static void startMyMediaActivity(Context context) {
        startActivity(context, MyMediaActivity.class);
    }

    public static void startPrivatePolicyActivity(Context context) {
        startActivity(context, PrivatePolicyActivity.class);
    }

    public static void startFeedBackActivity(Context context) {
        startActivity(context, FeedbackActivity.class);
    }

    public static void startUserManualActivity(Context context) {
        startActivity(context, UserManualActivity.class);
    }

    /**
     * Callers may pass any Context, such as an Activity, a dialog's context or the application,
     * because the new-task decision is made here rather than by each caller; the context must not
     * be null.
     */
    private static void startActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // Outside an Activity (a dialog's or the application's context) a new task is required.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
