package com.evtebex.camera.callback;

public interface OTACallback {

    void onPercent(int percent);
}
