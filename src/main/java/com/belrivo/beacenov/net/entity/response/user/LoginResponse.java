/*
 * Login reply: the body returns a token, a UserInfo and a string-to-string params map, alongside
 * BaseResponse's seq, code and errMsg.
 */
package com.belrivo.beacenov.net.entity.response.user;

import com.belrivo.beacenov.net.entity.UserInfo;
import com.belrivo.beacenov.net.entity.response.BaseResponse;

import java.util.Map;

public class LoginResponse extends BaseResponse {
    public Body body;

    public class Body{
        public Map<String, String> params;
        public String token;
        public UserInfo userInfo;
    }
}
