/*
 * Image upload request whose constructor fixes cmdType; callers fill body, whose expiry and file
 * names then enter the signature.
 */
package com.belrivo.beacenov.net.entity.request;

import com.belrivo.beacenov.net.CmdType;

import java.util.List;

public class UploadImageFileRequest extends BaseRequest {
    public Body body;

    public UploadImageFileRequest() {
        this.cmdType = CmdType.UploadImageFileRequest;
    }

    @Override
    public String toString() {
        return UploadImageFileRequest.class.getName() + "{" +
                "body=" + body +
                "} " + super.toString();
    }

    /**
     * An inner, non-static class, so each instance needs an enclosing request: request.new Body().
     */
    public class Body {
        public Long expiredTime;
        public List<String> fileNames;
    }
}
