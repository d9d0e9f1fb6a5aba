/*
 * Request for submitting feedback: it extends BaseRequest, and its body pairs a string userId with
 * one UserFeedback. toString prints the body, then the parent's text.
 */
package com.belrivo.beacenov.net.entity.response.user;

import com.belrivo.beacenov.mvp.bean.UserFeedback;
import com.belrivo.beacenov.net.entity.request.BaseRequest;

public class UploadFeedbackRequest extends BaseRequest {

    public Body body;

    public class Body{
        public String userId;
        public UserFeedback data;
    }

    @Override
    public String toString() {
        return "UploadFeedbackRequest{" +
                "body=" + body +
                "} " + super.toString();
    }
}
