/*
 * Two-method callback that receives permissions, either as granted or as denied.
 */
package com.belrivo.framework.utils.permission;

public interface PermissionListener {

    void permissionGranted(String[] permissions);

    void permissionDenied(String[] permissions);
}
