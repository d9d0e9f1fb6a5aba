/*
 * Shows a live Wi‑Fi camera preview with a battery readout and capture, lock, mirror and scale
 * controls, shared by the portrait and landscape screens. initData registers a connectivity
 * receiver, then initCameraUI takes the shared WiFiCameraHolder, starts it and registers
 * wifiCameraCallback. The holder's callbacks post to the UI thread to draw frames, update the
 * battery, show results and start or stop the camera when the connection changes. updateViewUI
 * brings buttons and labels in line with the holder's connection and recording state, and click
 * handlers and camera start or stop call it afterwards. isSwitch decides whether onDestroy stops
 * the camera.
 */
package com.belrivo.beacenov.PageView;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.evtebex.camera.ErrorCode;
import com.belrivo.beacenov.util.PageName;
import com.belrivo.beacenov.util.media.WiFiCameraHolder;
import com.belrivo.beacenov.util.media.WiFiCameraSurfaceView;
import com.belrivo.beacenov.util.media.WifiCameraCallback;
import com.belrivo.framework.base.BaseActivity;
import com.belrivo.framework.dialog.AlertPopDialog;
import com.belrivo.framework.mvp.IPresent;
import com.belrivo.framework.utils.AppUtils;
import com.belrivo.framework.utils.NetworkUtils;
import com.belrivo.framework.utils.StatusBarUtil;
import com.belrivo.framework.utils.StringUtils;
import com.belrivo.framework.utils.ToastUtils;
import com.belrivo.framework.utils.permission.PermissionListener;
import com.belrivo.framework.utils.permission.PermissionManager;
import com.belrivo.framework.utils.permission.PermissionsUtil;
import com.galsanex.beacenov.BeacenovApplication;
import com.galsanex.beacenov.R;

import java.util.List;

public abstract class WorkActivityBase extends BaseActivity {
    private static final String TAG = WorkActivityBase.class.getName();

    @BindView(R.id.layout_mode_gp)
    RadioGroup layout_mode_gp;

    @BindView(R.id.vedio_view)
    WiFiCameraSurfaceView surfaceView;

    @BindView(R.id.root_layout)
    ConstraintLayout rootLayout;

    @BindView(R.id.tv_battery)
    TextView tvBarrery;

    @BindView(R.id.tv_fps)
    TextView tv_fps;

    //region toolbox
    @BindView(R.id.btn_screen)
    ImageView btn_screen;

    @BindView(R.id.btn_ear)
    CheckBox btn_ear;

    @BindView(R.id.tv_btn_ear)
    TextView tv_btn_ear;

    @BindView(R.id.cb_lock)
    CheckBox cb_lock;

    @BindView(R.id.btn_takepicture)
    ImageView btn_takepicture;

    @BindView(R.id.btn_record)
    ImageView btn_record;

    @BindView(R.id.tv_btn_record)
    TextView tv_btn_record;

    @BindView(R.id.lay_recording_tips)
    LinearLayout lay_recording_tips;

    @BindView(R.id.tv_recording_time)
    TextView tv_recording_time;

    @BindView(R.id.btn_album)
    ImageView btn_album;

    @BindView(R.id.lay_toolbar)
    RelativeLayout lay_toolbar;

    @BindView(R.id.layout_bottom)
    LinearLayout layout_bottom;
    //endregion

    private  WiFiCameraHolder wifiCameraHolder;
    /**
     * Subclasses set this to true before finishing to open the other orientation, and onDestroy
     * then skips its own camera stop; onBackPressed resets it to false.
     */
    protected boolean isSwitch = false;
    /**
     * Epoch seconds of the last reading below 20 %; 0 means none yet, so the first such reading
     * always passes the 120 s check and alerts.
     */
    protected Long lastAlertLowBatteryTimeStamp = 0L;

    private BroadcastReceiver mWifiBroadcastReceiver;
    /**
     * Receives frame, battery, snapshot, recording and connection events from the holder; every
     * handler posts its work through runOnUiThread, so views are only touched on the main thread.
     */
    WifiCameraCallback wifiCameraCallback = new WifiCameraCallback() {
        @Override
        public void onReceiveImage(final Bitmap bitmap, final int orientation, final int sfps, final int fps, final int jpegLength) {
           runOnUiThread(new Runnable() {
               @Override
               public void run() {
                   surfaceView.drawBitmap(bitmap);
                   // Debug readout as "fps/sfps,orientation", for example "60/58,0".
                   // initCameraUI hides it in non-debug builds.
                   tv_fps.setText(fps +"/"+ sfps+ ","+orientation);
               }
           });
        }

        @Override
        public void onReceiveBattery(final boolean charging, final int battery) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateBatteryUI(charging,  battery);
                }
            });
        }

        @Override
        public void onReceiveBatteryError(ErrorCode err, Exception ex) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A battery read failure shows the same placeholder text and icon as a
                    // disconnected camera.
                    updateBatteryUI(false,  null);
                }
            });
        }


        @Override
        public void onTakedsnapshot(String savePictureFile) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(getApplicationContext(), R.string.action_take_photo_success);
                }
            });

        }

        @Override
        public void onRecordedVideoFinish() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(getApplicationContext(), R.string.action_record_success);
                    // Refreshing here lets the recording tips and record label follow the holder's
                    // recording state.
                    updateViewUI();
                }
            });
        }

        @Override
        public void onRecordedVideoError(Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Stops the recording's timer, then gives the record label back.
                    stopRecording();
                    ToastUtils.show(getApplicationContext(), R.string.action_record_fail);
                    updateViewUI();
                }
            });
        }

        @Override
        public void onRecordedVideoTimer(final long second)
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The elapsed seconds are formatted by StringUtils.conversionTime into the
                    // recording tips label.
                    tv_recording_time.setText(StringUtils.conversionTime(second));
                }
            });

        }

        @Override
        public void onChangeConnection(final boolean oldConnectCheck , final boolean newConnectCheck)
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // When connected, the stream is started; when the connection is lost, the
                    // camera is stopped and a camera network from the Wi‑Fi scan is tried.
                    if (newConnectCheck)
                       startCamera();
                    else {
                        stopCamera();
                        autoWifiConnection();
                    }
                }
            });

        }
    };



    private void startRecording() {
        // Guard so a repeated start while already recording does not begin a second recording.
        if (wifiCameraHolder.isRecording())
            return;
        wifiCameraHolder.startRecord();
    }

    private void stopRecording() {
        wifiCameraHolder.stopRecord();
    }

    @OnClick({R.id.iv_back, R.id.btn_screen, R.id.btn_ear, R.id.cb_lock, R.id.btn_record, R.id.btn_takepicture, R.id.btn_album})
    public void onClick(View view)
    {
        switch (view.getId()) {
            case R.id.iv_back:
                finishActivity();
                break;

            case R.id.btn_screen:
                 onScreenChange();
                break;

            // A CheckBox has already toggled its checked state when this click runs, so
            // updateViewUI reads the new value and applies the mirror setting.
            case R.id.btn_ear:
                updateViewUI();
                break;

            // The lock box works the same way: updateViewUI reads its new state to hide or show
            // both bars.
            case R.id.cb_lock:
                updateViewUI();
                break;

            case R.id.btn_record:
                // The record button toggles: stop if the holder is recording, otherwise start,
                // then refresh the tips and label.
                if (wifiCameraHolder.isRecording())
                    stopRecording();
                else
                    startRecording();

                updateViewUI();
                break;

            case R.id.btn_takepicture:
                 // The snapshot result comes back later through onTakedsnapshot, which shows the
                 // success toast.
                 wifiCameraHolder.takeSnapshot();
                updateViewUI();
                break;

            case R.id.btn_album:
                 ActivityUtil.startMyMediaActivity(this);
                 break;
        }
    }

    /**
     * Each subclass opens the other orientation's activity here.
     */
    public abstract void onScreenChange();

    private void initCameraUI() {
        // In release builds the frame-rate text is made INVISIBLE, so it keeps its layout space
        // but shows nothing.
        if (!AppUtils.isApkInDebug(this))
            tv_fps.setVisibility(View.INVISIBLE);

        layout_mode_gp.setOnCheckedChangeListener(modeChangerListener);
        // Clip the preview to a rounded outline whose radius is half its width
        surfaceView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The size comes from the on-screen visible rectangle: a fully visible 600×600
                // view gives (0,0,600,600) with radius 300, a circle; if part of the view is off
                // screen, the smaller visible size is used.
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);
                int leftMargin = 0;
                int topMargin = 0;
                Rect selfRect = new Rect(leftMargin, topMargin,
                        rect.right - rect.left - leftMargin, rect.bottom - rect.top - topMargin);
                outline.setRoundRect(selfRect, rect.width() / 2);
            }
        });
        surfaceView.setClipToOutline(true);

        // The holder must be assigned before startCamera, since startCamera and updateViewUI both
        // call into it.
        wifiCameraHolder = WiFiCameraHolder.getInstance();
        startCamera();

       wifiCameraHolder.addCameraCallback(wifiCameraCallback);
    }

    /**
     * Every camera stop or start is followed by updateViewUI so the buttons reflect the new
     * connection state.
     */
    private void stopCamera() {
        wifiCameraHolder.stopCamera();
        updateViewUI();
    }

    private void startCamera() {
        wifiCameraHolder.startCamera();
        updateViewUI();
    }

    /**
     * A null battery means unknown and shows " --- " with iv_battery_3. Otherwise the text is the
     * level with a percent sign. For example, 15 while not charging shows "15%", may raise the
     * alert, and ends with iv_battery_1.
     */
    private void updateBatteryUI(boolean charging, Integer battery) {
        Log.d(TAG,"battery = " + battery);
        if (battery == null)
            tvBarrery.setText(" --- ");
        else
            tvBarrery.setText(battery + "%");

        if (battery == null) {
            tvBarrery.setBackgroundResource(R.mipmap.iv_battery_3);
        } else if (charging) {
            tvBarrery.setBackgroundResource(R.mipmap.iv_battery_charging);
        } else if (battery < 20){

            // Low battery alert is throttled to once per 120 seconds
            if ((System.currentTimeMillis()/1000)- lastAlertLowBatteryTimeStamp > 120) {
                AlertPopDialog.alert(this, null,
                        getString(R.string.alert_low_battery), null,
                        getString(R.string.alert_btn_ok), null, null);
            }

            lastAlertLowBatteryTimeStamp = System.currentTimeMillis()/1000;
        }

        // Bands when not charging: under 10 gives iv_battery_0, 10–49 gives iv_battery_1, 50–79
        // gives iv_battery_2, 80–99 gives iv_battery_3, and 100 or more gives iv_battery_100.
        // While charging, the charging icon set above stays.
        if (battery != null && !charging) {
            if (battery < 10)
                tvBarrery.setBackgroundResource(R.mipmap.iv_battery_0);
            else if (battery < 50)
                tvBarrery.setBackgroundResource(R.mipmap.iv_battery_1);
            else if (battery < 80)
                tvBarrery.setBackgroundResource(R.mipmap.iv_battery_2);
            else if (battery < 100)
                tvBarrery.setBackgroundResource(R.mipmap.iv_battery_3);
            else
                tvBarrery.setBackgroundResource(R.mipmap.iv_battery_100);
        }
    }

    private void updateViewUI() {
        // When locked, both bars use INVISIBLE rather than GONE, so the preview layout does not
        // shift.
        if (cb_lock.isChecked()) {
            lay_toolbar.setVisibility(View.INVISIBLE);
            layout_bottom.setVisibility(View.INVISIBLE);
        } else {
            lay_toolbar.setVisibility(View.VISIBLE);
            layout_bottom.setVisibility(View.VISIBLE);
        }

        // When disconnected, the battery goes back to the placeholder, capture buttons are
        // disabled and the record icon is reset.
        if (!wifiCameraHolder.isCameraConnected()) {
            updateBatteryUI(false, null);
            btn_record.setEnabled(false);
            btn_takepicture.setEnabled(false);
            btn_record.setImageResource(R.drawable.selector_btn_record);
        } else {
            btn_record.setEnabled(true);
            btn_takepicture.setEnabled(true);
            if (wifiCameraHolder.isRecording()) {
                lay_recording_tips.setVisibility(View.VISIBLE);
                tv_btn_record.setVisibility(View.GONE);
            } else {
                lay_recording_tips.setVisibility(View.GONE);
                tv_btn_record.setVisibility(View.VISIBLE);
            }


            // The mirror flag reaches the holder only while connected; checked selects the left
            // label, unchecked the right one.
            if (btn_ear.isChecked()){
                wifiCameraHolder.setHerizontalRotate(true);
                tv_btn_ear.setText(R.string.btn_ear_left);
            }else{
                wifiCameraHolder.setHerizontalRotate(false);
                tv_btn_ear.setText(R.string.btn_ear_right);
            }
        }
    }

    private void registerWifiBrodcastReceiver() {
        // Any matching broadcast is passed to the holder as a notification; the receiver itself
        // does not inspect the intent.
        mWifiBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                wifiCameraHolder.wifiChangedNotify();
            }
        };

        IntentFilter filter = new IntentFilter();
        // The hotspot state action is given as a literal string, and CONNECTIVITY_ACTION adds
        // network connectivity changes.
        filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // From API 26 the overload with flags is used, and the receiver is registered as exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
           this.registerReceiver(mWifiBroadcastReceiver, filter, Context.RECEIVER_EXPORTED);
        else
           this.registerReceiver(mWifiBroadcastReceiver, filter);
    }

    /**
     * Needs fine location to read scan results. Tries each scanned network the application
     * recognises as a camera SSID and returns true at the first successful connect. With no
     * permission, no results or no success, it shows a failure toast and returns false.
     */
    private boolean autoWifiConnection() {
        if (PermissionsUtil.hasPermission(WorkActivityBase.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            List<ScanResult> scanResults = NetworkUtils.getScanResults(getApplicationContext(),null);
            Log.d(TAG,"scanresult=" + scanResults);
            if (scanResults != null) {
                for (ScanResult scanResult : scanResults) {
                    if (BeacenovApplication.getInstance().isBeacenovWifiSSID(scanResult.SSID)) {
                         if (NetworkUtils.connectWifi(this, scanResult.SSID ))
                             return true;
                    }
                }
            }
        }
        ToastUtils.show(this, R.string.alert_message_connect_wifi_faild);
        return  false;
    }

    //region permissions
    String [] permissions  = new String[]{Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE
    };

    private void initPermissions() {
        PermissionManager.checkAndRequestPermission(getApplicationContext(), permissions, new PermissionListener() {
            @Override
            public void permissionGranted(String[] permission) {

            }

            @Override
            public void permissionDenied(String[] permission) {

            }
        }, null);
    }
    //endregion

    RadioGroup.OnCheckedChangeListener modeChangerListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Circle mode scales the preview by 1.5 and rectangle mode by 1.0; any other id leaves
            // the ratio unchanged.
            if (group.getCheckedRadioButtonId() == R.id.rb_cycle) {
                surfaceView.setScaleRatio(1.5f);
            } else if (group.getCheckedRadioButtonId() == R.id.rb_rectangle) {
                surfaceView.setScaleRatio(1.0f);
            }
        }
    };


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
         super.onWindowFocusChanged(hasFocus);
         // Re-applied each time the window regains focus, for example after the low-battery dialog
         // closes, to keep full screen with hidden navigation.
         if (hasFocus) {
             getWindow().getDecorView().setSystemUiVisibility(
                     View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                             | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                             | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                             | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                             | View.SYSTEM_UI_FLAG_FULLSCREEN
                             | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
         }
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(context);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // The root layout is pushed down by the status bar height; the cast requires root_layout's
        // parent to be a FrameLayout, and below KitKat no margin is added.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.findViewById(R.id.root_layout).getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
    }

    @Override
    protected int setStatusBarColor() {
        return Color.BLACK;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        // The receiver is registered before the camera starts; initCameraUI sets the holder that
        // the later lifecycle methods use; the keep-screen-on flag is cleared again in onDestroy.
        initSystemBarTint();
        registerWifiBrodcastReceiver();
        initCameraUI();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The callback is detached first so no further events post UI work to this destroyed
        // activity.
        wifiCameraHolder.removeCameraCallback(wifiCameraCallback);
        // When not switching orientation, the camera is stopped if it is still running;
        // finishActivity may already have stopped it.
        if (!isSwitch) {
            if (wifiCameraHolder.isRunning())
                wifiCameraHolder.stopCamera();
        }
        // Unregistered only if registerWifiBrodcastReceiver created the receiver.
        if (mWifiBroadcastReceiver != null)
          unregisterReceiver(mWifiBroadcastReceiver);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-attaches the callback that onPause removed, so frames and events reach this screen
        // only while it is resumed.
        wifiCameraHolder.addCameraCallback(wifiCameraCallback);
    }


    @Override
    protected void onPause() {
        super.onPause();
        wifiCameraHolder.removeCameraCallback(wifiCameraCallback);
    }

    @Override
    public String getPageName() {
        return PageName.WORK_PAGE.getValue();
    }

    @Override
    public void onBackPressed() {
        // Back always counts as leaving rather than switching, so onDestroy may also stop the
        // camera.
        isSwitch = false;
        finishActivity();
    }

    protected void finishActivity()
    {
        // Detaches the callback and stops the camera before finishing; subclasses call this before
        // opening the other orientation's activity.
        wifiCameraHolder.removeCameraCallback(wifiCameraCallback);
        wifiCameraHolder.stopCamera();
        finish();
    }

    @Override
    public IPresent newP() {
        return null;
    }
}
