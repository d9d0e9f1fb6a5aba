/*
 * Image upload reply: the body lists pictures, each an ImageFileInfo pairing a Long id with its
 * url.
 */
package com.belrivo.beacenov.net.entity.response;

import java.util.List;

public class UploadImageFileResponse extends BaseResponse {

    public Body body;

    public class Body{
        public List<ImageFileInfo> pictures;

    }

    public class ImageFileInfo{
        public Long id;
        public String url;
    }

}
