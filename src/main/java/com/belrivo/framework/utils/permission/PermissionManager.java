package com.belrivo.framework.utils.permission;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks permissions and, when some are missing, asks the user through PermissionActivity. The
 * listener hears the answer once: permissionGranted when all are held, permissionDenied with the
 * ones still missing otherwise.
 */
public class PermissionManager {

    static final String EXTRA_KEY = "permission_key";
    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_TIP = "tip";

    private static final Map<String, PermissionListener> listeners = new HashMap<>();
    private static int nextKey = 0;

    /**
     * context may be the application context. tip, when not empty, is shown as a toast on denial.
     */
    public static void checkAndRequestPermission(Context context, String[] permissions, PermissionListener listener, String tip) {
        if (PermissionsUtil.hasPermission(context, permissions)) {
            listener.permissionGranted(permissions);
            return;
        }
        String key = String.valueOf(nextKey++);
        listeners.put(key, listener);
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(EXTRA_KEY, key);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        intent.putExtra(EXTRA_TIP, tip);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    static PermissionListener takeListener(String key) {
        return listeners.remove(key);
    }
}
