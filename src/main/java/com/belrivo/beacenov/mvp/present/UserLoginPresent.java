/*
 * Logs the device in: login builds a signed request from the app's package facts, the device facts
 * and the user LoginUtil currently holds, and posts it. On success, the returned token goes to the
 * application, and the returned user and system params are saved through LoginUtil before the view
 * is told. On failure the view gets the error. The view is called only while attached, but the
 * saving happens regardless, so a login that finishes after its screen closes still takes effect.
 */
package com.belrivo.beacenov.mvp.present;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.belrivo.beacenov.Application.BaseApplication;
import com.belrivo.beacenov.net.CmdType;
import com.belrivo.beacenov.net.entity.AppInfo;
import com.belrivo.beacenov.net.entity.MobileInfo;
import com.belrivo.beacenov.net.entity.UserInfo;
import com.belrivo.beacenov.net.entity.request.user.LoginRequest;
import com.belrivo.beacenov.net.entity.response.user.LoginResponse;
import com.belrivo.beacenov.util.UserUtil.LoginUtil;
import com.belrivo.framework.mvp.IView;
import com.belrivo.framework.mvp.XPresent;
import com.belrivo.framework.net.XApi;
import com.belrivo.framework.net.exception.NetError;
import com.belrivo.framework.utils.AppUtils;
import com.belrivo.framework.utils.DeviceUtils;

/**
 * Device login: sends the app, device and current user to the backend and keeps the token, the
 * user and the system params it answers with.
 */
public class UserLoginPresent extends XPresent<UserLoginPresent.IUserLoginView> {

    /**
     * Implemented by screens that call login; the presenter reports back only through these two
     * methods.
     */
    public interface IUserLoginView<P> extends IView<P> {
        void loginSuccess(UserInfo user);

        void loginFailure(NetError error);
    }

    public void login(int type) {
        Context context = AppUtils.getAppContext();
        LoginRequest request = new LoginRequest();
        request.cmdType = CmdType.LOGIN;
        LoginRequest.Body body = request.new Body();
        body.appInfo = getAppInfo(context);
        body.mobileInfo = getMobileInfo(context);
        body.userId = LoginUtil.getInstance().getUserId();
        body.userInfo = LoginUtil.getInstance().getUserInfo();
        request.body = body;
        request.createSign(body);

        XApi.post(request, LoginResponse.class, new XApi.ApiCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                // The token arrives encrypted with the device id as key; getToken decrypts it.
                BaseApplication.getInstance().setToken(response.body.token);
                // Saved before the view is notified, so loginSuccess can rely on LoginUtil already
                // holding the new user and params.
                LoginUtil.getInstance().saveUserInfo(response.body.userInfo);
                LoginUtil.getInstance().saveSysParams(response.body.params);
                if (getV() != null) {
                    getV().loginSuccess(response.body.userInfo);
                }
            }

            @Override
            public void onFail(NetError error) {
                if (getV() != null) {
                    getV().loginFailure(error);
                }
            }
        });
    }

    /**
     * Fills what it can: the package name is set before the lookup, so if the lookup fails, the
     * info still carries it while the other fields stay unset and the exception is only printed.
     */
    private AppInfo getAppInfo(Context context) {
        AppInfo appInfo = new AppInfo();
        appInfo.setAppPackageName(context.getPackageName());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appInfo.setAppDisplayName(String.valueOf(info.applicationInfo.loadLabel(context.getPackageManager())));
            appInfo.setAppVersionName(info.versionName);
            // The version code and the install and update times, which are milliseconds since the
            // epoch, are sent as decimal strings.
            appInfo.setAppVersionCode(String.valueOf(info.versionCode));
            appInfo.setAppInstallTime(String.valueOf(info.firstInstallTime));
            appInfo.setAppUpdateTime(String.valueOf(info.lastUpdateTime));
            // The target SDK is the API level the app was built against, not the device's level,
            // which getMobileInfo sends.
            appInfo.setAppTargetSdkVersion(String.valueOf(info.applicationInfo.targetSdkVersion));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appInfo;
    }

    private MobileInfo getMobileInfo(Context context) {
        MobileInfo mobileInfo = new MobileInfo();
        // The same id decrypts the token in BeacenovApplication.getToken.
        mobileInfo.setDeviceId(DeviceUtils.getMyDeviceId(context));
        mobileInfo.setDeviceModel(DeviceUtils.getDeviceModel());
        // RELEASE is the user-visible Android version, while SDK_INT below is the numeric API
        // level, sent as a string.
        mobileInfo.setOsVersion(Build.VERSION.RELEASE);
        mobileInfo.setSdkVersion(String.valueOf(Build.VERSION.SDK_INT));
        return mobileInfo;
    }
}
