/*
 * Guides the user to join the camera's Wi-Fi network and closes once they go to settings or the
 * screen returns to the foreground. initData plays the connecting animation and registers a
 * callback on the shared WiFiCameraHolder. It then refreshes the status and registers a receiver
 * for Wi-Fi access-point and connectivity broadcasts. Each broadcast is passed to the holder. Each
 * battery or connection callback re-runs updateWifiStatusInfo on the UI thread. While
 * disconnected, that method shows prompts and tries to join the first scanned network the app
 * recognises. When connected, it shows the network name. onDestroy removes the callback and the
 * receiver.
 */
package com.belrivo.beacenov.PageView;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evtebex.camera.ErrorCode;
import com.bumptech.glide.Glide;
import com.belrivo.beacenov.Application.BaseApplication;
import com.belrivo.beacenov.util.PageName;
import com.belrivo.beacenov.util.media.WiFiCameraHolder;
import com.belrivo.beacenov.util.media.WifiCameraCallback;
import com.belrivo.framework.base.BaseActivity;
import com.belrivo.framework.mvp.IPresent;
import com.belrivo.framework.utils.LogUtils;
import com.belrivo.framework.utils.NetworkUtils;
import com.belrivo.framework.utils.ToastUtils;
import com.belrivo.framework.utils.permission.PermissionListener;
import com.belrivo.framework.utils.permission.PermissionManager;
import com.belrivo.framework.utils.permission.PermissionsUtil;
import com.galsanex.beacenov.BeacenovApplication;
import com.galsanex.beacenov.R;

import java.util.List;

public class WifiConnectActivity extends BaseActivity {

    private static final String TAG = WifiConnectActivity.class.getName();

    @BindView(R.id.iv_close)
    ImageView iv_close;
    @BindView(R.id.iv_connecting)
    ImageView iv_connecting;
    @BindView(R.id.tv_connection_title)
    TextView tv_connection_title;
    @BindView(R.id.tv_ssid)
    TextView tv_ssid;


    /**
     * Kept so onDestroy can unregister the receiver. It stays null if initData never reached
     * registration, which is why onDestroy checks it.
     */
    private BroadcastReceiver mWifiBroadcastReceiver;

    /**
     * Shared instance. This screen only adds and removes its own callback on it.
     */
    protected WiFiCameraHolder wiFiCameraHolder;

    @Override
    public void initData(Bundle savedInstanceState) {

        // Bound to this activity, so the image load is cleared when it is destroyed.
        Glide.with(this).load(R.mipmap.iv_connecting).into(iv_connecting);

        // 注册wifi回调
        wiFiCameraHolder = WiFiCameraHolder.getInstance();
        // Must be matched by removeCameraCallback in onDestroy, or the holder keeps calling into a
        // finished screen.
        wiFiCameraHolder.addCameraCallback(wifiCameraCallback);

        // 初始化wifi信息
        updateWifiStatusInfo();

        // 注册wifi状态监听广播
        registerWifiBrodcastReceiver();

    }

    @OnClick({R.id.iv_close, R.id.tv_to_system_set})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_close:
                // 退出
                finish();
                break;
            case R.id.tv_to_system_set:
                goWiFiSettings();
                break;
        }
    }

    private void goWiFiSettings() {
        // finish is skipped if no activity can handle the settings intent. The exception is then
        // only logged, and this screen stays open.
        try {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);

            context.startActivity(intent);
            finish();
        }catch (Exception e) {
            LogUtils.e(TAG, "[gotoSetting],e=" + e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true at the first recognised network that connects. Otherwise it shows the failure
     * toast and returns false.
     */
    private boolean autoWifiConnection() {
        // Android returns scan results only with fine location permission, so without it this goes
        // straight to the failure toast.
        if (PermissionsUtil.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {

            // 获取周边多个可用wifi
            List<ScanResult> scanResults = NetworkUtils.getScanResults(getApplicationContext(), null);

            Log.d(TAG, "scanresult=" + dumpWiFiSSID(scanResults));

            // A null scan list counts as no match and falls through to the toast.
            if (scanResults != null) {
                for (ScanResult result : scanResults) {
                    //循环判断wifi名称
                    if (BeacenovApplication.getInstance().isBeacenovWifiSSID(result.SSID)) {
                        //连接wifi
                        if (NetworkUtils.connectWifi(this, result.SSID)) {
                            return true;
                        }
                    }
                }
            }
        }

        // 提示连接失败
        ToastUtils.show(this, R.string.alert_message_connect_wifi_faild);

        return false;
    }

    /**
     * Builds a log string with a comma before each SSID. For example, networks A and B give
     * ",A,B". A null or empty list gives "".
     */
    private String dumpWiFiSSID(List<ScanResult> scanResults) {
        String ssidString = "";

        if (scanResults == null) {
            return "";
        }

        for (ScanResult result : scanResults) {
            ssidString += "," + result.SSID;
        }

        return ssidString;
    }

    /**
     * Requests six permissions with the application context. Both callbacks are empty, so the
     * outcome changes nothing here.
     */
    private void requestPermission() {

        String [] permissions = new String[]{
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE};

        PermissionManager.checkAndRequestPermission(
                getApplicationContext(),
                permissions,
                new PermissionListener() {

                    @Override
                    public void permissionDenied(String[] permission) {
                    }

                    @Override
                    public void permissionGranted(String[] permission) {
                    }
                },
                null);
    }

    private void registerWifiBrodcastReceiver() {
        mWifiBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // The broadcast's contents are ignored. Any matching broadcast only notifies the
                // holder.
                wiFiCameraHolder.wifiChangedNotify();

            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

        // The registerReceiver overload that takes flags exists from API 26, so older versions use
        // the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(mWifiBroadcastReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mWifiBroadcastReceiver, filter);
        }
    }


    /**
     * Called from initData and from the UI-thread callbacks. While disconnected, every call
     * retries the scan and connect, so repeated callbacks can show the failure toast again.
     */
    private void updateWifiStatusInfo() {

        String ssid = BaseApplication.getInstance().getBeacenovWifiSSID(getApplicationContext());

        if (!wiFiCameraHolder.isCameraConnected()) {
            tv_connection_title.setText(R.string.connectionPrompt_WIFI);

            tv_ssid.setText(R.string.connectionPrompt_wifi_name);

            // 自动尝试连接
            autoWifiConnection();

        } else {
            tv_connection_title.setText(R.string.home_connected);
            // In the connected case, for example, the title reads as connected and the second line
            // shows the SSID read from the application.
            tv_ssid.setText(ssid);
        }

    }


    /**
     * Each handler that refreshes the screen posts its work through runOnUiThread because
     * updateWifiStatusInfo changes views. Image, snapshot and recording events are ignored.
     */
    WifiCameraCallback wifiCameraCallback = new WifiCameraCallback() {
        @Override
        public void onReceiveBattery(boolean charging, int battery) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    updateWifiStatusInfo();
                }
            });


        }

        @Override
        public void onReceiveBatteryError(ErrorCode errorCode, Exception exception) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    updateWifiStatusInfo();
                }
            });


        }

        @Override
        public void onReceiveImage(Bitmap bitmap, int orientation, int sfps, int fps, int jpegLength) {

        }

        @Override
        public void onChangeConnection(boolean oldConnected, boolean newConnected) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    updateWifiStatusInfo();
                }
            });

        }

        @Override
        public void onTakedsnapshot(String filepath) {

        }

        @Override
        public void onRecordedVideoFinish() {

        }

        @Override
        public void onRecordedVideoTimer(long currentTimesec) {

        }
    };

    /**
     * Finishes this screen whenever the base class reports that the app has come back to the
     * foreground.
     */
    @Override
    protected void onForeground() {
        finish();
    }

    @Override
    protected void onDestroy() {

        // Removed before super.onDestroy so no holder event reaches the screen during teardown.
        wiFiCameraHolder.removeCameraCallback(wifiCameraCallback);

        if (mWifiBroadcastReceiver != null)
            unregisterReceiver(mWifiBroadcastReceiver);

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public String getPageName() {
        return PageName.WIFI_CONNECT_PAGE.getValue();
    }

    /**
     * Back always finishes the screen instead of using default handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_connect_product;
    }

    @Override
    public IPresent newP() {
        return null;
    }
}
