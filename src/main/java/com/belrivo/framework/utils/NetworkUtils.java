package com.belrivo.framework.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

public class NetworkUtils {

    private static WifiManager wifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * SSID of the joined Wi-Fi network without the surrounding quotes; null when none is joined.
     */
    public static String getConnectWifiSsid(Context context) {
        WifiInfo info = wifiManager(context).getConnectionInfo();
        // The system reports "<unknown ssid>" while no network is joined.
        if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
            return null;
        }
        String ssid = info.getSSID();
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * Starts a new scan and returns the latest results, only those named ssid when it is not
     * null.
     */
    public static List<ScanResult> getScanResults(Context context, String ssid) {
        WifiManager manager = wifiManager(context);
        manager.startScan();
        List<ScanResult> results = manager.getScanResults();
        if (ssid == null || results == null) {
            return results;
        }
        List<ScanResult> matched = new ArrayList<>();
        for (ScanResult result : results) {
            if (ssid.equals(result.SSID)) {
                matched.add(result);
            }
        }
        return matched;
    }

    /**
     * Adds the open network and asks the system to join it; true when the system accepted.
     */
    public static boolean connectWifi(Context context, String ssid) {
        WifiManager manager = wifiManager(context);
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        int networkId = manager.addNetwork(config);
        if (networkId == -1) {
            return false;
        }
        return manager.enableNetwork(networkId, true);
    }
}
