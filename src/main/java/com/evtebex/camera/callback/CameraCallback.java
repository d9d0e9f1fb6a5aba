/*
 * Receives frames with their packet counts, the connection result and lost-frame notices; error
 * and audio handlers default to doing nothing.
 */
package com.evtebex.camera.callback;

import android.graphics.Bitmap;

import com.evtebex.camera.ErrorCode;

public interface CameraCallback {

    void receiveVedio(Bitmap bitmap, int angle, int pktCount, int pktIndex, int jpegLength);

    void connectSuccess(boolean success);

    void lostBitmap(int pktCount, int pktIndex, int jpegLength);

    default void onError(ErrorCode errorCode, Exception e) {
    }

    default void receiveAudio(byte[] data) {
    }
}
