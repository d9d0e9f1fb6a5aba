/*
 * Common fields inherited by the response classes: seq, an int code that reads 0 when never set,
 * and errMsg. toString prints all three.
 */
package com.belrivo.beacenov.net.entity.response;

public abstract class BaseResponse {

    public String seq;
    public int code;
    public String errMsg;

    @Override
    public String toString() {
        return "BaseResponse{" +
                "seq='" + seq + '\'' +
                ", code=" + code +
                ", errMsg='" + errMsg + '\'' +
                '}';
    }
}
