/*
 * Runs one permission prompt and reports the result. onCreate reads a listener key, the permission
 * list and an optional tip from its intent, then asks at once. The result callback checks each
 * permission again and hands the outcome to the listener taken from PermissionManager by that key.
 */
package com.belrivo.framework.utils.permission;

import android.app.Activity;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.belrivo.framework.utils.StringUtils;
import com.belrivo.framework.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent activity started by PermissionManager. It asks for the permissions, tells the
 * waiting listener the answer and finishes.
 */
public class PermissionActivity extends Activity {

    /**
     * Checked in the result callback so that answers meant for other requests are ignored.
     */
    private static final int REQUEST_CODE = 64;

    private String mKey;
    private String[] mPermissions;
    private String mTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mKey = getIntent().getStringExtra(PermissionManager.EXTRA_KEY);
        mPermissions = getIntent().getStringArrayExtra(PermissionManager.EXTRA_PERMISSIONS);
        mTip = getIntent().getStringExtra(PermissionManager.EXTRA_TIP);
        // Savedstate is not consulted, so the prompt is shown again if the activity is recreated.
        ActivityCompat.requestPermissions(this, mPermissions, REQUEST_CODE);
    }

    /**
     * The answer is read back from the permission state, so a cancelled request (empty results)
     * counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            if (!PermissionsUtil.hasPermission(this, permission)) {
                denied.add(permission);
            }
        }
        // When no listener is found under the key, nothing is reported, but the activity still
        // finishes.
        PermissionListener listener = PermissionManager.takeListener(mKey);
        if (listener != null) {
            if (denied.isEmpty()) {
                // Success passes the whole requested array, while denial passes only the missing
                // ones: asking for camera and location with only camera granted reports location
                // alone.
                listener.permissionGranted(mPermissions);
            } else {
                if (!StringUtils.isEmpty(mTip)) {
                    ToastUtils.showLong(getApplicationContext(), mTip);
                }
                listener.permissionDenied(denied.toArray(new String[0]));
            }
        }
        finish();
    }
}
