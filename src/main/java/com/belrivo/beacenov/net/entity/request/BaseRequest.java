/*
 * Base of the request objects: its fields fill at construction, subclasses set cmdType, and
 * createSign stores an MD5 over cmdType, seq, channelCode, the JSON body and a token.
 */
package com.belrivo.beacenov.net.entity.request;

import com.belrivo.beacenov.Application.BaseApplication;
import com.belrivo.beacenov.util.UserUtil.LoginUtil;
import com.belrivo.framework.utils.EncryptUtil;
import com.belrivo.framework.utils.JsonUtils;
import com.belrivo.framework.utils.StringUtils;
import com.galsanex.beacenov.R;

import java.util.UUID;

public abstract class BaseRequest {
    public String cmdType;
    /**
     * A fresh random UUID per instance, so two requests with identical bodies still sign
     * differently.
     */
    public String seq = UUID.randomUUID().toString();
    public String channelCode = BaseApplication.getChannelCode();
    public String apkCode = BaseApplication.getApkCode();
    /**
     * Read once at construction; a login after the request is built does not change it.
     */
    public Long userId = LoginUtil.getInstance().getUserLongId();

    public String sign;

    @Override
    public String toString() {
        return "BaseRequest{" +
                "cmdType='" + cmdType + '\'' +
                ", seq='" + seq + '\'' +
                ", channelCode='" + channelCode + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }

    public void createSign(Object body) {
        String token = BaseApplication.getInstance().getToken();
        // Fall back to the configured default signing key when no user token is available
        if (StringUtils.isEmpty(token)) {
            token = BaseApplication.getInstance().getString(R.string.default_sign_key);
        }
        createSign(body, token);
    }

    public void createSign(Object body, String token) {
        if (token == null) {
            return;
        }
        // The pieces are joined with no separators, and null pieces print as "null"; e.g. cmdType
        // "A", seq "s", channelCode null, body JSON "{}", token "t" hashes "Asnull{}t". apkCode
        // and userId are not included, so call this after body is final.
        String sign = cmdType + seq + channelCode + JsonUtils.toJsonString(body) + token;

        this.sign = EncryptUtil.md5(sign);
    }
}
