package com.belrivo.beacenov.Application;

import android.app.Application;
import android.content.Context;

import com.belrivo.beacenov.net.provider.BookNetProvider;
import com.belrivo.framework.net.XApi;
import com.belrivo.framework.utils.AppUtils;
import com.galsanex.beacenov.BuildConfig;

/**
 * Application base: keeps the running instance, sets up AppUtils and the network layer at start,
 * and answers the build's channel and package.
 */
public abstract class BaseApplication extends Application {

    private static final String OFFICIAL_FLAVOR = "app_official";

    private static BaseApplication instance;

    protected String mToken;

    private final AppLaucher appLaucher = new AppLaucher();

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // AppUtils first: BookNetProvider reads the app context for its default headers.
        AppUtils.init(this);
        XApi.registerProvider(new BookNetProvider());
    }

    public static String getChannelCode() {
        return BuildConfig.FLAVOR;
    }

    public static String getApkCode() {
        return BuildConfig.APPLICATION_ID;
    }

    public boolean isOfficalApp() {
        return OFFICIAL_FLAVOR.equals(BuildConfig.FLAVOR);
    }

    public AppLaucher getAppLaucher() {
        return appLaucher;
    }

    public abstract void setToken(String token);

    public abstract String getToken();

    public abstract String getBeacenovWifiSSID(Context context);

    public abstract boolean isBeacenovWifiSSID(String SSID);

    public abstract boolean isBeacenovWifiSSID();
}
