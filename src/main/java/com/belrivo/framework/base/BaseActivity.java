/*
 * Base activity on top of XActivity that gives every screen the same shared behaviour.
 * getResources holds the font scale at 1.0. initSystemBarTint tints the status bar using a color
 * and translucency that subclasses can override. When touchHideInput returns true, a touch outside
 * the focused EditText hides the soft keyboard. onStop records whether the app's process left the
 * foreground, and onStart later calls onForeground when it returns. The class also shares a lazily
 * built loading dialog plus toast and keyboard helpers, and onDestroy unregisters from the event
 * bus before the superclass tears down.
 */
package com.belrivo.framework.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.belrivo.framework.R;
import com.belrivo.framework.dialog.DelayLoadDialog;
import com.belrivo.framework.event.BusProvider;
import com.belrivo.framework.mvp.IPresent;
import com.belrivo.framework.mvp.XActivity;
import com.belrivo.framework.utils.LogUtils;
import com.belrivo.framework.utils.StatusBarUtil;
import com.belrivo.framework.utils.ToastUtils;

import java.lang.reflect.Method;
import java.util.List;

/**
 * P is the presenter type, passed straight through to XActivity.
 */
public abstract class BaseActivity<P extends IPresent> extends XActivity<P> {

    private static final String TAG = "BaseActivity";
    /**
     * Built on the first getDialog call and set back to null by dismissDialog, so the next show
     * builds a new dialog.
     */
    protected DelayLoadDialog mLoadDialog;

    /**
     * 设置状态栏颜色，默认为白色，需要时在子 Activity 中重写即可
     *
     * @return color
     */
    protected int setStatusBarColor() {
        // Override hook that initSystemBarTint reads each time it runs.
        return Color.WHITE;
    }

    /**
     * When true, dispatchTouchEvent tests every ACTION_DOWN against the focused view.
     */
    protected boolean touchHideInput() {
        return false;
    }

    /**
     * Epoch seconds (currentTimeMillis / 1000) of the last onStop that found the app out of the
     * foreground; 0 until that happens.
     */
    private long lastBackTimeStamp = 0;
    /**
     * 是否在前台
     */
    private boolean isCurrentRunningForeground = true;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fires onForeground only after an onStop has found the process out of the foreground;
        // while the flag stays true, onStart does nothing extra.
        if (!isCurrentRunningForeground) {
            isCurrentRunningForeground = true;
            onForeground();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Asks ActivityManager whether this app's process is still foreground; false means the app
        // went to the background, so the time is recorded.
        isCurrentRunningForeground = isRunningForeground();
        if (!isCurrentRunningForeground) {
            lastBackTimeStamp = System.currentTimeMillis() / 1000;
        }
    }

    /**
     * 重写 getResources()方法，让app不受系统字体的影响
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Any fontScale other than 1.0 is reset, so sp-sized text ignores the system font size
        // setting; for example, a system scale of 1.3 becomes 1.0.
        if (resources != null && configuration.fontScale != 1.0f) {
            configuration.fontScale = 1.0f;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // On API 17 and up, the resources come from a new configuration context, and
                // scaledDensity becomes density times 1.0, which is plain density.
                resources = createConfigurationContext(configuration).getResources();
                metrics.scaledDensity = metrics.density * configuration.fontScale;
            } else {
                // Before API 17, the existing resources are updated in place with the changed
                // configuration.
                resources.updateConfiguration(configuration, metrics);
            }
        }
        return resources;
    }

    /**
     * Hook that onStart calls when the app returns from the background; empty by default.
     */
    protected void onForeground() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (TextUtils.isEmpty(getPageName())) {
            getClass().getName();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (TextUtils.isEmpty(getPageName())) {
            getClass().getName();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so the bus stops delivering to this activity while
        // it is torn down.
        BusProvider.getEventBus3().unregister(this);
        super.onDestroy();
    }

    /**
     * 获取等待Dialog
     */
    public DelayLoadDialog getDialog() {
        // Built once and kept until dismissDialog; setCancelable(true) lets the user close it with
        // back.
        if (mLoadDialog == null) {
            mLoadDialog = new DelayLoadDialog(this);
            mLoadDialog.setCancelable(true);
        }
        return mLoadDialog;
    }

    /**
     * 显示等待Dialog
     */
    public void showLoadingDialog() {
        // getDialog builds the dialog when needed, so no setup call is required first.
        getDialog().show();
    }

    /**
     * 隐藏等待Dialog
     */
    public void dismissDialog() {
        // Does nothing when no dialog exists; otherwise it dismisses the dialog and drops it.
        if (mLoadDialog != null) {
            mLoadDialog.dismiss();
            mLoadDialog = null;
        }
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }


    public void showToast(String text) {
        ToastUtils.show(context, text);
    }

    public void showToastLong(int resId) {
        showToastLong(getString(resId));
    }


    public void showToastLong(String text) {
        ToastUtils.showLong(context, text);
    }

    /**
     * 初始化 SystemBarTint
     */
    @Override
    protected void initSystemBarTint() {

        // The status bar mode is set to true first; translucentStatusBar then picks either the
        // setColor overload with a trailing 0 or the two-argument one.
        StatusBarUtil.setStatusBarMode(this, true);
        if (translucentStatusBar()) {
            StatusBarUtil.setColor(this, this.setStatusBarColor(), 0);
        } else {
            StatusBarUtil.setColor(this, this.setStatusBarColor());
        }
    }

    /**
     * 获取主色调
     */

    public int getColorPrimary() {
        TypedValue typedValue = new TypedValue();
        // With resolveRefs set to true, the attribute is followed to its final value, and data is
        // returned as the color int.
        this.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        return typedValue.data;
    }

    public int getDarkColorPrimary() {
        TypedValue typedValue = new TypedValue();
        this.getTheme().resolveAttribute(R.attr.colorPrimaryDark, typedValue, true);
        return typedValue.data;
    }

    /**
     * 全局管理键盘处理
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event always goes on to super, so hiding the
        // keyboard never consumes the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && this.touchHideInput()) {
            View v = getCurrentFocus();
            if (isHideInput(v, ev)) {
                HideSoftInput(v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断触摸点是否在输入框外
     */
    protected boolean isHideInput(View v, MotionEvent ev) {
        // Only a focused EditText counts; any other focused view, or none, returns false and the
        // keyboard is left alone.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Strict comparisons make a touch exactly on the border count as outside; for example,
            // a field at left 100 with width 300 spans 100 to 400, so x 250 keeps the keyboard
            // while x 400 or 450 hides it.
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏软键盘
     */
    private void HideSoftInput(View v) {
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void HideSoftInput() {
        // Acts only when some view has focus, because that view's window token names the window
        // whose keyboard is hidden.
        if (getCurrentFocus() != null) {
            HideSoftInput(getCurrentFocus());
        }
    }

    public void HideSoftInput2() {
        // peekDecorView is null until the window's decor view exists, so before that this does
        // nothing.
        if (getWindow().peekDecorView() != null) {
            HideSoftInput();
        }
    }


    /**
     * 显示软键盘
     */
    public void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles only while the input method is active, using SHOW_IMPLICIT as the show flag.
        if (imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);//没有显示则显示
        }
    }

    /**
     * 显示或隐藏键盘
     */
    protected void toggleSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles with no show flags and HIDE_NOT_ALWAYS as the hide flag.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void requestEditTextFocus(final EditText editText) {
        // The cursor moves to the end right away, while focus is requested 500 ms later through
        // the view's message queue.
        editText.setSelection(editText.getText().length()); // 将光标移至文字末尾
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
            }
        }, 500);
    }

    public static void showDebugDBAddressLogToast(Context context) {
        // Runs only in debuggable builds. The class is looked up by name through reflection, and
        // any failure, including the class being absent, is ignored.
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            try {
                Class<?> debugDB = Class.forName("com.amitshekhar.DebugDB");
                Method getAddressLog = debugDB.getMethod("getAddressLog");
                // The method is static, so invoke gets null as its target; the returned value is
                // cast to String and logged.
                Object value = getAddressLog.invoke(null);
                LogUtils.d("DebugDB: " + (String) value);
            } catch (Exception ignore) {

            }
        }
    }

    /**
     * 是否是处于前台
     */
    private boolean isRunningForeground() {
        //判断当前应用是启动还是退到后台
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Returns true only if some running process has this app's process name at
        // IMPORTANCE_FOREGROUND.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(getApplicationInfo().processName)) {
                Log.e(TAG, "EntryActivity isRunningForeGround");
                return true;
            }
        }
        Log.e(TAG, "EntryActivity isRunningBackGround");
        return false;
    }

    /**
     * Hook read by initSystemBarTint; defaults to true.
     */
    protected boolean translucentStatusBar() {
        return true;
    }

    public boolean isFragmentPage() {
        return false;
    }

    /**
     * Returns null by default; onResume and onPause test it with TextUtils.isEmpty.
     */
    public String getPageName() {
        return null;
    }

}
