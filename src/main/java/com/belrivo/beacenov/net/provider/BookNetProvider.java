/*
 * Supplies OkHttp settings to the framework's NetProvider: one interceptor, 20-second connect,
 * read and write timeouts, logging off, and a null cookie jar and handler. The constructor fills a
 * shared header map through initHttpHeader. Later edits go through addHeader, removeHeader or the
 * live map returned by getHeaders. The interceptor reads the map on every request, so edits apply
 * to requests made afterwards.
 */
package com.belrivo.beacenov.net.provider;

import android.text.TextUtils;

import com.belrivo.framework.net.NetProvider;
import com.belrivo.framework.net.RequestHandler;
import com.belrivo.framework.net.exception.NetError;
import com.belrivo.framework.utils.AppUtils;
import com.belrivo.framework.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class BookNetProvider implements NetProvider {

    protected final Map<String, String> mHeaders = new HashMap<>();
    /**
     * Rebuilds each request with the same method, body and URL and appends every header from
     * mHeaders. Request.Builder.addHeader appends, so a header of the same name already on the
     * request stays alongside the new one.
     */
    public Interceptor mInterceptor = chain -> {
        Request original = chain.request();
        // Request customization: add request headers
        Request.Builder requestBuilder = original.newBuilder()
                .method(original.method(), original.body())
                .url(original.url());
        for (String name : mHeaders.keySet()) {
            String value = mHeaders.get(name);
            // Entries with an empty name or value are skipped, so appid is not sent until
            // addHeader gives it a non-empty value.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                requestBuilder.addHeader(name, value);
            }
        }
        return chain.proceed(requestBuilder.build());
    };

    public BookNetProvider() {
        initHttpHeader();
    }

    /**
     * Runs from the base constructor, so an override in a subclass executes before that subclass's
     * own field initializers.
     */
    protected void initHttpHeader() {
        mHeaders.put("Content-Encoding", "identity");
        mHeaders.put("from", "app");
        mHeaders.put("device_model", DeviceUtils.getDeviceModel());
        mHeaders.put("client_version", DeviceUtils.getVersionName(AppUtils.getAppContext()));
        mHeaders.put("os", "android");

        mHeaders.put("appid", "");
    }

    /**
     * 直接添加到临时Cache里面
     *
     * @param name  HttpHeader
     * @param value HttpHeader
     */
    public final void addHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    /**
     * 根据Key直接从临时Cache里面清除
     *
     * @param name key
     */
    public final void removeHeader(String name) {
        mHeaders.remove(name);
    }

    /**
     * 返回临时缓存
     *
     * @return HttpHeader
     */
    public final Map<String, String> getHeaders() {
        return mHeaders;
    }

    @Override
    public Interceptor[] configInterceptors() {
        return new Interceptor[]{mInterceptor};
    }

    @Override
    public long configConnectTimeoutMills() {
        return 20_000;
    }

    @Override
    public long configReadTimeoutMills() {
        return 20_000;
    }

    @Override
    public long configWriteTimeoutMills() {
        return 20_000;
    }

    @Override
    public boolean configLogEnable() {
        return false;
    }

    @Override
    public void configHttps(OkHttpClient.Builder builder) {
    }

    @Override
    public CookieJar configCookie() {
        return null;
    }

    @Override
    public RequestHandler configHandler() {
        return null;
    }

    @Override
    public boolean handleError(NetError error) {
        return false;
    }
}
