/*
 * Main screen showing whether the camera's Wi-Fi is connected, its battery level and a time figure
 * derived from that level. initData shows a not-connected placeholder and then requests
 * permissions. Whether they are granted or denied, initActivity then registers the camera callback
 * and a Wi-Fi broadcast receiver, refreshes the status and logs in. Camera events reach
 * wifiCameraCallback and are moved onto the UI thread before they touch views. onDestroy removes
 * the receiver and the callback. A left slide menu, built once, opens the album, privacy, feedback
 * and help screens.
 */
package com.belrivo.beacenov.PageView;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evtebex.camera.ErrorCode;
import com.belrivo.beacenov.Application.BaseApplication;
import com.belrivo.beacenov.mvp.present.UserLoginPresent;
import com.belrivo.beacenov.net.entity.UserInfo;
import com.belrivo.beacenov.util.PageName;
import com.belrivo.beacenov.util.media.WiFiCameraHolder;
import com.belrivo.beacenov.util.media.WifiCameraCallback;
import com.belrivo.framework.base.BaseActivity;
import com.belrivo.framework.dialog.MenuPopWindow;
import com.belrivo.framework.net.exception.NetError;
import com.belrivo.framework.utils.StringUtils;
import com.belrivo.framework.utils.permission.PermissionListener;
import com.belrivo.framework.utils.permission.PermissionManager;
import com.galsanex.beacenov.R;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity <UserLoginPresent> implements UserLoginPresent.IUserLoginView<UserLoginPresent> {


    private static final String TAG = MainActivity.class.getName();
    /**
     * Action codes stored in the left-menu items. The menu's click listener matches on these
     * codes, not on item positions.
     */
    private static int ACTION_PHOTO_ALBUM = 0;
    private static int ACTION_PRIVACY = 1;
    private static int ACTION_FEEDBACK = 2;
    private static int ACTION_USER_GUIDE = 3;

    @BindView(R.id.tv_wifi_state)
    TextView tv_wifi_state;

    @BindView(R.id.tv_connect_bytip)
    TextView tv_connect_bytip;

    @BindView(R.id.tv_connect_enery_state)
    TextView tv_connect_enery_state;

    @BindView(R.id.tv_power_unit)
    TextView tv_power_unit;

    @BindView(R.id.tv_connect_time_state)
    TextView tv_connect_time_state;

    @BindView(R.id.tv_time_unit)
    TextView tv_time_unit;

    /**
     * Created on the first showLeftMenu call and reused for every later call.
     */
    private MenuPopWindow mLeftDropDownWindow = null;

    /**
     * 接收WiFi变化广播
     */
    private BroadcastReceiver mWifiBroadcastReceiver;
    /**
     * Shared camera holder, set in initData. Every update method checks it or depends on it.
     */
    private WiFiCameraHolder wifiCameraHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        wifiCameraHolder = WiFiCameraHolder.getInstance();
        initUIView();
        // Battery -1 is the "no data" value, so the screen starts with not-connected text and the
        // unit labels hidden.
        updateWifiCameraInfo(false, -1);
        // Runs last. initActivity is not called here but from permissionListener once the request
        // resolves.
        PermissionManager.checkAndRequestPermission(getApplicationContext(), permissions, permissionListener, null);
    }

    private void initActivity() {
        wifiCameraHolder.addCameraCallback(wifiCameraCallback);
        registerWifiBrodcastReceiver();
        updateWifiStatusInfo();
        // Order matters: the callback and the receiver are registered before the first status
        // refresh, so later changes are not missed. Login follows with argument 0.
        getP().login(0);
    }

    @OnClick({R.id.iv_home_go, R.id.tv_connect_bytip, R.id.lay_home_btn, R.id.iv_to_left_slide})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_home_go:
            case R.id.tv_connect_bytip:
                ActivityUtil.startWifiConnectActivity(this);
                break;

            case R.id.lay_home_btn:
                //打开监控页
                if(wifiCameraHolder.isCameraConnected()) {
                    ActivityUtil.startWorkActivityPortrait(this);
                } else {
                    ActivityUtil.startWifiConnectActivity(this);
                }
                break;

            case R.id.iv_to_left_slide:
                showLeftMenu(view);
                break;
        }
    }

    /**
     * 回调接口，接收相机WiFi连接消息
     */
    WifiCameraCallback wifiCameraCallback = new WifiCameraCallback() {
        // Image frames, snapshots and recording events need nothing on this screen, so those
        // overrides are empty.
        @Override
        public void onReceiveImage(Bitmap bitmap, int orientation, int sfps, int fps, int jpegLength) {

        }

        @Override
        public void onReceiveBattery(boolean chargeing, int battery) {
            // Views may only be changed on the main thread, so both refreshes are posted through
            // runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateWifiCameraInfo(chargeing, battery);
                    updateWifiStatusInfo();
                }
            });
        }

        @Override
        public void onReceiveBatteryError(ErrorCode error, Exception ex) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An error is treated the same as having no reading: -1 restores the
                    // not-connected placeholders.
                    updateWifiCameraInfo(false, -1);
                    updateWifiStatusInfo();
                }
            });
        }

        @Override
        public void onChangeConnection(boolean oldConnected, boolean newConnected) {
            // A disconnect also clears the battery display; the status line is refreshed in both
            // cases.
            if (!newConnected) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateWifiCameraInfo(false, -1);
                    }
                });
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateWifiStatusInfo();
                }
            });
        }

        @Override
        public void onTakedsnapshot(String filePath) {

        }

        @Override
        public void onRecordedVideoTimer(long time) {

        }

        @Override
        public void onRecordedVideoFinish() {

        }
    };

    private void initUIView() {
        tv_time_unit.setText(getResources().getString(R.string.label_unit_time));
        tv_power_unit.setText(getResources().getString(R.string.label_unit_power));
    }


    /**
     * Returns early while the holder is null. The SSID is looked up every time but shown only in
     * the connected branch, in place of the connect tip.
     */
    private void updateWifiStatusInfo() {
        if(wifiCameraHolder == null) {
            return;
        }

        String wifi_name = BaseApplication.getInstance().getBeacenovWifiSSID(this);
        if(!wifiCameraHolder.isCameraConnected()) {
            tv_wifi_state.setText(R.string.home_connectionPrompt);
            tv_connect_bytip.setText(R.string.home_tip_connect);
        } else {
            tv_wifi_state.setText(R.string.home_connected);
            tv_connect_bytip.setText(wifi_name);
        }
    }

    private void updateWifiCameraInfo(boolean chargeing, int battery) {
        // Any negative battery value selects the placeholder branch.
        if (battery < 0) {
            tv_connect_enery_state.setText(getResources().getString(R.string.home_notConnected));
            tv_connect_time_state.setText(getResources().getString(R.string.home_notConnected));
            tv_power_unit.setVisibility(View.GONE);
            tv_time_unit.setVisibility(View.GONE);
        } else {
            tv_connect_enery_state.setText("" + battery);
            // Integer arithmetic: battery 75 gives 75*60/100 = 45, and battery 1 gives 60/100 = 0.
            tv_connect_time_state.setText("" + (battery * 60 / 100));
            tv_power_unit.setVisibility(View.VISIBLE);
            tv_time_unit.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 权限申请
     */
    String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE,
    };
    /**
     * Both outcomes call initActivity, so the screen finishes starting even when permissions are
     * refused.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void permissionGranted(String[] permissions) {
            initActivity();
        }

        @Override
        public void permissionDenied(String[] permissions) {
            initActivity();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // initActivity may not have run yet, so the receiver and the holder can still be null
        // here. Both are checked before cleanup.
        if(mWifiBroadcastReceiver != null) unregisterReceiver(mWifiBroadcastReceiver);
        if(wifiCameraHolder != null) wifiCameraHolder.removeCameraCallback(wifiCameraCallback);
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // Wi-Fi may have changed while another screen was on top, so the status text is refreshed
        // on every return.
        updateWifiStatusInfo();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public UserLoginPresent newP() {
        return new UserLoginPresent();
    }


    @Override
    public void loginFailure(NetError error) {
        // A login failure is only logged. The screen keeps working without a user.
        Log.e(TAG, "loginFailure=" + error);
    }

    @Override
    public void loginSuccess(UserInfo user) {
    }

    @Override
    public String getPageName() {
        return PageName.MAIN_PAGE.getValue();
    }

    /**
     * Time of the last back press in whole seconds. Starting at 0 makes the first press always
     * show the exit hint.
     */
    private long mExitTime = 0;
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis() / 1000;
        // Example: a press at t=1000 s shows the hint and stores 1000. A press at 1002 gives a
        // difference of 2, which is not greater than 2, so the activity finishes. A press at 1003
        // would show the hint again.
        if (currentTime - mExitTime > 2) {
            showToast(R.string.tips_press_exit_app);
            mExitTime = System.currentTimeMillis() / 1000;
        } else {
            finish();
        }
        return;
    }

    /**
     * Every matching broadcast is forwarded to the holder's wifiChangedNotify. This screen does
     * not update itself on these broadcasts, only through the holder's callbacks.
     */
    private void registerWifiBrodcastReceiver() {
        mWifiBroadcastReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if(wifiCameraHolder != null) {
                    wifiCameraHolder.wifiChangedNotify();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // From API 26 the overload that takes a flags argument is used, with RECEIVER_EXPORTED.
        // Older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(mWifiBroadcastReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mWifiBroadcastReceiver, filter);
        }
    }


    private void showLeftMenu(View anchor) {
        // The item list is built only once. Later calls reuse the same window and items.
        if (mLeftDropDownWindow == null) {
            mLeftDropDownWindow = new MenuPopWindow(context);
            List<MenuPopWindow.BuilderItem> lstItems = new ArrayList<>();
            lstItems.add(new MenuPopWindow.BuilderItem().setIcon(R.mipmap.ic_menu_photos).setAction(ACTION_PHOTO_ALBUM).setTitle(getString(R.string.menu_productPhotoAlbum)));

            // The privacy item is added only when its string resource is non-empty. This can shift
            // the positions of the items after it, which is why clicks are matched by action.
            if (!StringUtils.isEmpty(getString(R.string.menu_privce))){
                lstItems.add(new MenuPopWindow.BuilderItem().setIcon(R.mipmap.ic_menu_privacy).setAction(ACTION_PRIVACY).setTitle(getString(R.string.menu_privce)));
            }
            lstItems.add(new MenuPopWindow.BuilderItem().setIcon(R.mipmap.ic_feed_back).setAction(ACTION_FEEDBACK).setTitle(getString(R.string.menu_feed_back)));
            lstItems.add(new MenuPopWindow.BuilderItem().setIcon(R.mipmap.ic_menu_help).setAction(ACTION_USER_GUIDE).setTitle(getString(R.string.menu_useTheHelp)));
            mLeftDropDownWindow.setList(lstItems);
        }
        mLeftDropDownWindow.showAtDropDownLeft(anchor, true);
        // The listener is set again on every call. Each time it replaces the previous one with
        // identical behaviour.
        mLeftDropDownWindow.setOnItemClickListener(new MenuPopWindow.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, MenuPopWindow.BuilderItem item) {
                if (item.action == ACTION_PHOTO_ALBUM) {
                    ActivityUtil.startMyMediaActivity(MainActivity.this);
                } else if (item.action == ACTION_PRIVACY) {
                    ActivityUtil.startPrivatePolicyActivity(MainActivity.this);
                } else if (item.action == ACTION_FEEDBACK){
                    ActivityUtil.startFeedBackActivity(MainActivity.this);
                } else if (item.action == ACTION_USER_GUIDE){
                    //跳转到帮助页面
                    ActivityUtil.startUserManualActivity(MainActivity.this);
                }
            }
        });
    }


}
