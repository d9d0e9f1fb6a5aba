package com.belrivo.beacenov.util;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Shared Glide options.
 */
public class GlideRequestOptionsUtil {

    /**
     * Rounded corners of 5 px.
     */
    public static final RequestOptions optionsDiskRadius5 = RequestOptions.bitmapTransform(new RoundedCorners(5));
}
