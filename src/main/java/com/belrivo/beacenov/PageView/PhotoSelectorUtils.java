/*
 * Opens either a camera screen or a multi-image picker for a result, carrying the caller's request
 * code back to its onActivityResult. Below Android 6.0 (API 23) there are no runtime permissions,
 * so each entry point launches at once. On newer versions it asks PermissionManager to check or
 * request CAMERA or READ_EXTERNAL_STORAGE, and it launches only from the granted callback. Denial
 * is silently dropped, so the caller then receives no result at all.
 */
package com.belrivo.beacenov.PageView;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.belrivo.framework.utils.permission.PermissionListener;
import com.belrivo.framework.utils.permission.PermissionManager;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class PhotoSelectorUtils {


    /**
     * The single permission checked before the camera screen opens.
     */
    static String[] permissionsCamera = {
            CAMERA
    };

    static String[] permissionsPhoto = {
            READ_EXTERNAL_STORAGE};


    private static void openCamera(final Activity activity, final int requestCode){
        Intent intent = new Intent(activity, CameraActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The Activity and request code are captured by the listener, so the launch can happen later,
     * after the user answers the permission prompt.
     */
    public static void startCamera(final Activity activity, final int requestCode){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openCamera(activity, requestCode);
            return;
        }
        PermissionManager.checkAndRequestPermission(activity, permissionsCamera, new PermissionListener() {

             @Override
             public void permissionGranted(String[] permissions) {
                 openCamera(activity, requestCode);
             }

             @Override
             public void permissionDenied(String[] permissions) {
             }
         },
                null);
    }


    /**
     * maxSelectCount is passed through unchanged and decides both the limit and the selection mode
     * in openPhotos.
     */
    public static void startPhoto(final Activity activity, final int requestCode, final int maxSelectCount){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openPhotos(activity, requestCode, maxSelectCount);
            return;
        }
        PermissionManager.checkAndRequestPermission(activity, permissionsPhoto, new PermissionListener() {

                    @Override
                    public void permissionGranted(String[] permissions) {
                        openPhotos(activity, requestCode, maxSelectCount);
                    }

                    @Override
                    public void permissionDenied(String[] permissions) {
                    }
                },
                null);
    }

    /**
     * For example, 1 gives single mode with limit 1, and 5 gives multi mode with limit 5. A count
     * of 0 or less also selects single mode, and that count is still sent as the limit.
     */
    private static void openPhotos(Activity activity, int requestCode, int maxSelectCount) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", false);
        // 最大可选择图片数量
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, maxSelectCount);
        // 选择模式
        if (maxSelectCount > 1) {
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
        } else {
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
        }
        // The picker returns its selection to the caller's onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }
}
