/*
 * Request for login: BaseRequest's fields plus a body holding AppInfo, MobileInfo, UserInfo and a
 * string userId. toString prints the body, then the parent's text.
 */
package com.belrivo.beacenov.net.entity.request.user;

import com.belrivo.beacenov.net.entity.AppInfo;
import com.belrivo.beacenov.net.entity.MobileInfo;
import com.belrivo.beacenov.net.entity.UserInfo;
import com.belrivo.beacenov.net.entity.request.BaseRequest;

public class LoginRequest extends BaseRequest {

    public Body body;

    /**
     * Body is non-static, so creating one in code needs an enclosing LoginRequest instance.
     */
    public class Body{
        public AppInfo appInfo;
        public String userId;
        public MobileInfo mobileInfo;
        public UserInfo userInfo;
    }

    @Override
    public String toString() {
        return "LoginRequest{" +
                "body=" + body +
                "} " + super.toString();
    }
}
