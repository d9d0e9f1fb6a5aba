/*
 * Failure kinds passed to the camera callbacks' onError methods.
 */
package com.evtebex.camera;

public enum ErrorCode {
    GetBatterying,
    Vertify,
    InitSocket,
    TimeOut,
    DataFormat,
    CRC
}
