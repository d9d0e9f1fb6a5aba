/*
 * Receives progress as a percent; the error handler defaults to a no-op.
 */
package com.evtebex.camera.callback;

import com.evtebex.camera.ErrorCode;

public interface OTACallback {

    void onPercent(int percent);

    default void onError(ErrorCode errorCode, Exception e) {
    }
}
