/*
 * Carries the device id, model, Android release and API level that UserLoginPresent fills into the
 * login body. It offers setters only.
 */
package com.belrivo.beacenov.net.entity;

/**
 * The device facts a login sends.
 */
public class MobileInfo {

    private String deviceId;
    private String deviceModel;
    private String osVersion;
    private String sdkVersion;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
