/*
 * Holds two static values: the registered provider and the client built from it. post and upload
 * only build a body and hand it to enqueue. enqueue sorts each answer into a typed NetError or a
 * parsed response object. Both outcomes are posted to the main looper, and deliverError gives the
 * provider first claim on every error.
 */
package com.belrivo.framework.net;

import android.os.Handler;
import android.os.Looper;

import com.belrivo.framework.R;
import com.belrivo.framework.net.exception.NetError;
import com.belrivo.framework.utils.AppUtils;
import com.belrivo.framework.utils.Convert;
import com.belrivo.framework.utils.JsonUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The network client. The application registers its NetProvider once; every request is posted as
 * JSON to the backend address (R.string.api_base_url) and the answer comes back on the main
 * thread, as the response class or as a NetError that the provider sees first.
 */
public class XApi {

    /**
     * Used both for plain JSON bodies and for the "request" part of uploads.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType FILE = MediaType.parse("application/octet-stream");

    /**
     * Read when the client is built and again on each delivered error, so replacing it also
     * changes error handling for calls already in flight.
     */
    private static NetProvider sProvider;
    private static OkHttpClient sClient;

    public interface ApiCallback<T> {
        void onSuccess(T response);

        void onFail(NetError error);
    }

    public static void registerProvider(NetProvider provider) {
        sProvider = provider;
        // The client is built again from the new provider on the next request.
        sClient = null;
    }

    /**
     * synchronized so that concurrent first requests build only one client; with no provider
     * registered, OkHttp's default timeouts and settings apply.
     */
    public static synchronized OkHttpClient getClient() {
        if (sClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (sProvider != null) {
                builder.connectTimeout(sProvider.configConnectTimeoutMills(), TimeUnit.MILLISECONDS);
                builder.readTimeout(sProvider.configReadTimeoutMills(), TimeUnit.MILLISECONDS);
                builder.writeTimeout(sProvider.configWriteTimeoutMills(), TimeUnit.MILLISECONDS);
                CookieJar cookieJar = sProvider.configCookie();
                if (cookieJar != null) {
                    builder.cookieJar(cookieJar);
                }
                // configHttps runs after the timeouts and cookie jar are set and before the
                // interceptors, so it can still override any of those builder settings.
                sProvider.configHttps(builder);
                Interceptor[] interceptors = sProvider.configInterceptors();
                if (interceptors != null) {
                    for (Interceptor interceptor : interceptors) {
                        // Added as application interceptors in array order.
                        builder.addInterceptor(interceptor);
                    }
                }
            }
            sClient = builder.build();
        }
        return sClient;
    }

    public static String getBaseUrl() {
        // AppUtils.init must already have run; the resource is read on every call rather than
        // cached.
        return AppUtils.getAppContext().getString(R.string.api_base_url);
    }

    /**
     * Posts the request as JSON.
     */
    public static <T> void post(Object request, Class<T> responseClass, ApiCallback<T> callback) {
        RequestBody body = RequestBody.create(JSON, JsonUtils.toJsonString(request));
        enqueue(body, responseClass, callback);
    }

    /**
     * Posts the request as JSON in the part "request" together with the files, each in a part
     * "file" under its own name.
     */
    public static <T> void upload(Object request, List<File> files, Class<T> responseClass, ApiCallback<T> callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("request", null, RequestBody.create(JSON, JsonUtils.toJsonString(request)));
        // An empty list sends only the "request" part.
        for (File file : files) {
            builder.addFormDataPart("file", file.getName(), RequestBody.create(FILE, file));
        }
        enqueue(builder.build(), responseClass, callback);
    }

    private static <T> void enqueue(RequestBody body, final Class<T> responseClass, final ApiCallback<T> callback) {
        Request request = new Request.Builder().url(getBaseUrl()).post(body).build();
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures such as no connection or a timeout all become NoConnectError.
                deliverError(new NetError(e, NetError.NoConnectError), callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                try {
                    if (!response.isSuccessful()) {
                        // 401 and 403 become AuthError; any other non-2xx code, e.g. 500, becomes
                        // OtherError with the text "HTTP 500".
                        int type = response.code() == 401 || response.code() == 403 ? NetError.AuthError : NetError.OtherError;
                        deliverError(new NetError("HTTP " + response.code(), type), callback);
                        return;
                    }
                    // The body is read fully here, before the finally block closes it; a missing
                    // body gives "", which the empty check below turns into NoDataError.
                    text = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    deliverError(new NetError(e, NetError.NoConnectError), callback);
                    return;
                } finally {
                    // The response is closed on every path, including both early returns above.
                    response.close();
                }
                // A body of only whitespace counts as empty too.
                if (text.trim().isEmpty()) {
                    deliverError(new NetError("empty answer", NetError.NoDataError), callback);
                    return;
                }
                final T result;
                try {
                    // The text is parsed twice: first as a generic object to check the envelope's
                    // code, then into responseClass.
                    JsonObject json = Convert.fromJson(text, JsonObject.class);
                    JsonElement code = json.get("code");
                    // The backend's own refusal: a non-zero code with its errMsg.
                    if (code != null && !code.isJsonNull() && code.getAsInt() != 0) {
                        JsonElement errMsg = json.get("errMsg");
                        // For example, {"code":3,"errMsg":"busy"} gives BusinessError "busy",
                        // {"code":3} gives "code 3", and code 0 or no code goes on to the full
                        // parse.
                        String message = errMsg == null || errMsg.isJsonNull() ? "code " + code.getAsInt() : errMsg.getAsString();
                        deliverError(new NetError(message, NetError.BusinessError), callback);
                        return;
                    }
                    result = Convert.fromJson(text, responseClass);
                } catch (JsonParseException | IllegalStateException | ClassCastException | NumberFormatException e) {
                    deliverError(new NetError(e, NetError.ParseError), callback);
                    return;
                }
                // OkHttp calls back on a worker thread, so the result is posted to the main
                // thread, where callers may touch views; onSuccess is not routed through the
                // provider.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result);
                    }
                });
            }
        });
    }

    private static <T> void deliverError(final NetError error, final ApiCallback<T> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The provider sees every error first; when it has handled it, the caller is not told.
                if (sProvider != null && sProvider.handleError(error)) {
                    return;
                }
                // Runs on the main thread like onSuccess; for each request, at most one of
                // onSuccess or onFail is called.
                callback.onFail(error);
            }
        });
    }
}
