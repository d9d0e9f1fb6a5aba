/*
 * Checks the rules the network jobs rest on: how a request's sign is computed, which NetError
 * types XApi reports, that a registered provider can take errors before the caller, and which
 * headers BookNetProvider adds. Each test runs against a fresh BackendStandIn on the configured
 * port and starts signed out. query() builds a signed first-page feedback query for the current
 * user, and call() posts it and waits through NetJobsTest.waitFor, returning either the response
 * or the NetError. The header test uses its own JDK HttpServer on a free loopback port together
 * with the client from XApi.getClient().
 */
package com.belrivo.beacenov.net;

import static com.belrivo.beacenov.net.NetJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.os.Build;

import com.belrivo.backend.BackendStandIn;
import com.belrivo.beacenov.net.entity.request.user.QueryFeedbackRequest;
import com.belrivo.beacenov.net.entity.response.BaseResponse;
import com.belrivo.beacenov.net.entity.response.user.QueryFeedbackResponse;
import com.belrivo.beacenov.net.provider.BookNetProvider;
import com.belrivo.beacenov.util.UserUtil.LoginUtil;
import com.belrivo.framework.net.XApi;
import com.belrivo.framework.net.exception.NetError;
import com.belrivo.framework.utils.JsonUtils;
import com.belrivo.framework.utils.SharedPreferencesUtil;
import com.galsanex.beacenov.R;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The rules the network jobs rest on: the sign, the error kinds and the provider's headers. */
@RunWith(RobolectricTestRunner.class)
public class NetRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;

    /** The answer's body as text where the backend sends an object. */
    static class TextBodyResponse extends BaseResponse {
        public String body;
    }

    @Before
    public void startBackend() throws Exception {
        SharedPreferencesUtil.getInstance().remove("token");
        LoginUtil.getInstance().deleteUserInfo();
        // No reply text is passed, since no test here reads feedback replies.
        backend = new BackendStandIn(Uri.parse(app.getString(R.string.api_base_url)).getPort(), null);
        backend.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void signIsMd5WithDefaultKeyThenToken() throws Exception {
        // The sign is the lower-case hex MD5 of cmdType, seq, channelCode, the body's JSON and a
        // key, joined with no separators; before login the key is the default one.
        QueryFeedbackRequest before = query();
        assertEquals(md5(before.cmdType + before.seq + before.channelCode + JsonUtils.toJsonString(before.body)
                + "YOUR_DEFAULT_SIGN_KEY"), before.sign);

        // After login the issued token takes the key's place, and the backend accepts a query
        // signed this way.
        long userId = NetJobsTest.login(app);
        QueryFeedbackRequest signed = query();
        assertEquals(md5(signed.cmdType + signed.seq + signed.channelCode + JsonUtils.toJsonString(signed.body)
                + backend.tokenOf(userId)), signed.sign);
        assertTrue(call(signed, QueryFeedbackResponse.class) instanceof QueryFeedbackResponse);
    }

    @Test
    public void errorKindsAndTheProviderSeesErrorsFirst() throws Exception {
        NetJobsTest.login(app);
        // A successful answer that cannot be parsed into the target class is reported as
        // ParseError, not as success.
        assertEquals(NetError.ParseError, ((NetError) call(query(), TextBodyResponse.class)).getType());

        backend.stop();
        // With nothing listening on the port, the failure type is NoConnectError.
        assertEquals(NetError.NoConnectError, ((NetError) call(query(), QueryFeedbackResponse.class)).getType());

        // A provider that handles the error itself keeps it from the caller.
        AtomicReference<NetError> seen = new AtomicReference<>();
        // handleError returning true means the provider consumed the error, so the caller's onFail
        // is not called.
        XApi.registerProvider(new BookNetProvider() {
            @Override
            public boolean handleError(NetError error) {
                seen.set(error);
                return true;
            }
        });
        AtomicReference<Object> told = new AtomicReference<>();
        XApi.post(query(), QueryFeedbackResponse.class, callback(told));
        waitFor("provider", () -> seen.get() != null);
        assertEquals(NetError.NoConnectError, seen.get().getType());
        // The provider has seen the error by now, and the caller's callback has recorded nothing.
        assertNull(told.get());
    }

    @Test
    public void bookNetProviderHeadersGoOutOnEveryRequest() throws Exception {
        AtomicReference<Headers> received = new AtomicReference<>();
        // Port 0 lets the system pick a free port, and the handler keeps the last request's
        // headers for the assertions.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            received.set(exchange.getRequestHeaders());
            // A 204 with length -1 sends no body, so execute() completes right away.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            // Registered the way the application registers its provider.
            BookNetProvider provider = new BookNetProvider();
            XApi.registerProvider(provider);
            // The headers are added to every call made through this client, not only to XApi.post
            // requests.
            OkHttpClient client = XApi.getClient();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // Added after the client was obtained and still sent, so the provider's headers are
            // read for each request.
            provider.addHeader("channel", "test");
            client.newCall(new Request.Builder().url(url).build()).execute().close();
            Headers headers = received.get();
            assertEquals("app", headers.getFirst("from"));
            assertEquals("android", headers.getFirst("os"));
            assertEquals("identity", headers.getFirst("Content-Encoding"));
            assertEquals(Build.MODEL, headers.getFirst("device_model"));
            assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName, headers.getFirst("client_version"));
            assertEquals("test", headers.getFirst("channel"));
            // An empty value is never sent.
            assertFalse(headers.containsKey("appid"));

            // Removal takes effect on the next request through the same client.
            provider.removeHeader("channel");
            client.newCall(new Request.Builder().url(url).build()).execute().close();
            assertFalse(received.get().containsKey("channel"));
        } finally {
            server.stop(0);
        }
    }

    private static QueryFeedbackRequest query() {
        QueryFeedbackRequest request = new QueryFeedbackRequest();
        request.cmdType = CmdType.QueryFeedbackRequest;
        request.body = request.new Body();
        // May be null before login; the sign test relies on building a query in that state.
        request.body.userId = LoginUtil.getInstance().getUserLongId();
        request.body.pageNo = 1;
        request.body.pageSize = 20;
        // Signed only after every body field is set, because the sign covers the body's JSON.
        request.createSign(request.body);
        return request;
    }

    /** Posts and waits: the response object, or the NetError. */
    private static <T> Object call(Object request, Class<T> responseClass) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        XApi.post(request, responseClass, callback(result));
        waitFor("answer", () -> result.get() != null);
        return result.get();
    }

    private static <T> XApi.ApiCallback<T> callback(AtomicReference<Object> result) {
        return new XApi.ApiCallback<T>() {
            @Override
            public void onSuccess(T response) {
                result.set(response);
            }

            @Override
            public void onFail(NetError error) {
                result.set(error);
            }
        };
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            // %02x on a byte gives its unsigned value in two hex digits, so -1 becomes "ff" and 10
            // becomes "0a".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
