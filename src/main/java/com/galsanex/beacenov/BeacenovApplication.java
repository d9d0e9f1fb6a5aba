/*
 * Application subclass that holds the login token and recognizes the device's Wi-Fi networks.
 * setToken caches the token and saves it under "token" through SharedPreferencesUtil. getToken
 * reloads it when the cache is null, returns "" when nothing is stored, and otherwise decrypts it
 * with AESUtils, keyed by the device id. The SSID helpers test network names against a "Beacenov-"
 * pattern.
 */
package com.galsanex.beacenov;

import android.content.Context;

import com.belrivo.beacenov.Application.BaseApplication;
import com.belrivo.framework.utils.AESUtils;
import com.belrivo.framework.utils.AppUtils;
import com.belrivo.framework.utils.DeviceUtils;
import com.belrivo.framework.utils.NetworkUtils;
import com.belrivo.framework.utils.SharedPreferencesUtil;
import com.belrivo.framework.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BeacenovApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void setToken(String token) {
        mToken = token;
        SharedPreferencesUtil.getInstance().putString("token", token);
    }

    @Override
    public String getToken() {
        if (mToken == null) {
            mToken = SharedPreferencesUtil.getInstance().getString("token");
        }
        // Only the stored text is cached, so decryption runs again on every call.
        if (StringUtils.isEmpty(mToken)) return "";
        return AESUtils.decrypt(mToken, DeviceUtils.getMyDeviceId(AppUtils.getAppContext()));
    }

    @Override
    public String getBeacenovWifiSSID(Context context) {
            String wifiSsid = NetworkUtils.getConnectWifiSsid(context);
            // An SSID containing "unknown ssid" counts as no usable name, so the fixed
            // "Beacenov-XXXX" text is returned.
            if (wifiSsid != null && !wifiSsid.contains("unknown ssid")) {
                return wifiSsid;
            }
            return "Beacenov-XXXX";
    }

    @Override
    public boolean isBeacenovWifiSSID(String SSID) {
           if( StringUtils.isEmpty(SSID)) return false;
            Pattern pattern = Pattern.compile("Beacenov-(.*)");
            Matcher matcher = pattern.matcher(SSID);
            // find() matches anywhere in the string, so "Home-Beacenov-1" also passes, while null
            // or empty names return false.
            if (matcher.find()) {
                return true;
            }
            return false;
    }

    @Override
    public boolean isBeacenovWifiSSID() {
        // Applies the same test as the overload above to the currently connected SSID.
        String wifiSsid = NetworkUtils.getConnectWifiSsid(getApplicationContext());
        if (StringUtils.isEmpty(wifiSsid)) return false;
        Pattern pattern = Pattern.compile("Beacenov-(.*)");
        Matcher matcher = pattern.matcher(wifiSsid);
        if (matcher.find()) {
            return true;
        }
        return false;
    }

}
