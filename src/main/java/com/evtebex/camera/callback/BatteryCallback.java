/*
 * Receives the charging flag and battery percent, or an error.
 */
package com.evtebex.camera.callback;

import com.evtebex.camera.ErrorCode;

public interface BatteryCallback {

    void receiveBattery(boolean charging, int percent);

    void onError(ErrorCode errorCode, Exception e);
}
