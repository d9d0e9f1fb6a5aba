package com.belrivo.framework.net;

import com.belrivo.framework.net.exception.NetError;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Settings the network client reads when it builds its OkHttpClient.
 */
public interface NetProvider {

    Interceptor[] configInterceptors();

    void configHttps(OkHttpClient.Builder builder);

    CookieJar configCookie();

    RequestHandler configHandler();

    long configConnectTimeoutMills();

    long configReadTimeoutMills();

    long configWriteTimeoutMills();

    boolean configLogEnable();

    /**
     * Returns true when the provider has handled the error itself.
     */
    boolean handleError(NetError error);
}
