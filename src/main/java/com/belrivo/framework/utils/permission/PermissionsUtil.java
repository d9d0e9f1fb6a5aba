/*
 * Checks each given permission through ContextCompat and reports whether the app holds all of
 * them.
 */
package com.belrivo.framework.utils.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionsUtil {

    /**
     * True when every given permission is granted.
     */
    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                // Stops at the first missing permission.
                return false;
            }
        }
        // An empty array never enters the loop, so asking for no permissions yields true.
        return true;
    }
}
