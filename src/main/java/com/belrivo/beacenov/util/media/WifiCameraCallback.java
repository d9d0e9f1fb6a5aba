package com.belrivo.beacenov.util.media;

import android.graphics.Bitmap;

import com.evtebex.camera.ErrorCode;

/**
 * Camera events that WiFiCameraHolder hands to the screens. Calls may come from the camera's
 * worker threads, so screens move view work to the main thread themselves.
 */
public interface WifiCameraCallback {

    void onReceiveImage(Bitmap bitmap, int orientation, int sfps, int fps, int jpegLength);

    void onReceiveBattery(boolean charging, int battery);

    void onReceiveBatteryError(ErrorCode errorCode, Exception e);

    void onTakedsnapshot(String filePath);

    void onRecordedVideoFinish();

    void onRecordedVideoTimer(long second);

    default void onRecordedVideoError(Exception e) {
    }

    void onChangeConnection(boolean oldConnected, boolean newConnected);
}
