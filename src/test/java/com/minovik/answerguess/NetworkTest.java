/*
 * Points the app's API client at a local HttpServer through the minovik.api.base_url system
 * property and checks what it sends and how it reacts to the answers. The tests cover the query
 * parameters added to every request, the retry timing on failure, a failed balance load on the
 * settings screen, and how ResultSubscriber routes result codes. The server is created once and
 * shared by all tests. Its handler runs on server threads and appends to synchronized lists, which
 * each test clears in @Before and reads afterwards.
 */
package com.minovik.answerguess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.Gson;

import com.minovik.answerguess.base.UserManager;
import com.minovik.answerguess.base.api.ApiClient;
import com.minovik.answerguess.base.api.ApiService;
import com.minovik.answerguess.base.api.ResultSubscriber;
import com.minovik.answerguess.model.response.AccountResponse;
import com.minovik.answerguess.model.response.ResultResponse;
import com.minovik.answerguess.ui.activity.SettingActivity;
import com.minovik.common.core.utils.DeviceUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import retrofit2.HttpException;

/**
 * The app talks to a small recording server here: it notes each request line and answers user/data
 * with HTTP 500, everything else with an empty success.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /**
     * Each entry is the method, raw path and raw query, which the first test compares as whole
     * strings.
     */
    private static final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /**
     * Arrival time of each request in milliseconds, at the same index as in requests, used to
     * measure retry gaps.
     */
    private static final List<Long> times = Collections.synchronizedList(new ArrayList<>());
    private static HttpServer server;

    @Before
    public void pointAppAtRecorder() throws IOException {
        // Touches the shared TestSupport server before the app is pointed at the recorder.
        TestSupport.SERVER.port();
        if (server == null) {
            // Port 0 lets the system pick a free port on the loopback address; the actual port is
            // read back below.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", ex -> {
                requests.add(ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath() + "?" + ex.getRequestURI().getRawQuery());
                times.add(System.currentTimeMillis());
                // Any path containing user/data gets status 500 with the same JSON body, so only
                // the status marks the failure.
                boolean fail = ex.getRequestURI().getPath().contains("user/data");
                byte[] body = "{\"code\":200,\"msg\":\"ok\",\"data\":null}".getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(fail ? 500 : 200, body.length);
                ex.getResponseBody().write(body);
                // Closing the exchange ends the response; the body length was already declared in
                // the headers.
                ex.close();
            });
            server.start();
        }
        // Set on every run, so the API base URL always names this server's port under /api/v1/.
        System.setProperty("minovik.api.base_url", "http://" + InetAddress.getLoopbackAddress().getHostAddress()
                + ":" + server.getAddress().getPort() + "/api/v1/");
        requests.clear();
        times.clear();
    }

    @Test
    public void everyRequestCarriesTheCommonParams() {
        ApiService api = ApiClient.getInstance().getService();
        api.getGlobalConfig("abc").blockingFirst();
        api.register("dev-1", "1", "official").blockingFirst();

        // The client appends these in this order, with token empty when a call passes none.
        // getGlobalConfig's own token=abc comes first, ahead of the empty one.
        String common = "token=&packageName=com.minovik.answerguess&versionCode=1&versionName=1.0"
                + "&channelName=official&deviceId=" + DeviceUtils.getDeviceId();
        assertEquals(Arrays.asList(
                "GET /api/v1/base/global_conf/?token=abc&" + common,
                "POST /api/v1/user/register/?" + common), requests);
    }

    @Test
    public void failedRequestIsRetriedTwiceASecondApartThenFails() {
        // user/data always fails here, so the observer ends with the HttpException from the last
        // attempt.
        TestObserver<?> observer = UserManager.getInstance().getUserDataObservable("abc").test();
        observer.awaitDone(10, TimeUnit.SECONDS);
        observer.assertError(HttpException.class);
        // Three requests means one call plus two retries. Each gap must be at least 900 ms, which
        // is one second less some slack for timing.
        assertEquals(3, requests.size());
        assertTrue(times.get(1) - times.get(0) >= 900);
        assertTrue(times.get(2) - times.get(1) >= 900);
    }

    @Test
    public void settingsBalanceThatFailsToLoadLeavesTheScreenAsItIs() {
        // Makes a user with token abc current, so the settings screen loads its balance from
        // user/data.
        UserManager.getInstance().updateUserInfo(new Gson().fromJson(
                "{\"token\":\"abc\",\"name\":\"游客7\"}", AccountResponse.User.class), false);
        TextView balance = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.tv_balance);
        CharSequence shown = balance.getText();
        // Waits for all three attempts, then one more second, so any late update would have landed
        // before the text is compared.
        TestSupport.waitFor(() -> requests.stream().filter(r -> r.contains("user/data")).count() == 3);
        long end = System.currentTimeMillis() + 1000;
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(shown, balance.getText());
        // The failure must not surface as a crash log or as an alert dialog.
        assertTrue(ShadowLog.getLogsForTag("UMCrash").isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void resultSubscriberTakesCode200And0AsSuccess() {
        List<String> calls = new ArrayList<>();
        // Codes 200 and 0 go to onSuccess. Code 401 calls onFailureData with the data and then
        // onFailure with the code, so it adds two entries.
        for (int code : new int[] {200, 0, 401}) {
            ResultResponse<String> response = new ResultResponse<>();
            response.code = code;
            response.msg = "msg";
            response.data = "data" + code;
            Observable.just(response).subscribe(recorder(calls));
        }
        // A stream error reaches onThrowable with the exception's message.
        Observable.<ResultResponse<String>>error(new IOException("down")).subscribe(recorder(calls));
        assertEquals(Arrays.asList("success data200", "success data0", "failure data401", "failure 401",
                "throwable down"), calls);
    }

    private static ResultSubscriber<String> recorder(List<String> calls) {
        return new ResultSubscriber<String>() {
            @Override
            protected void onSuccess(String data) {
                calls.add("success " + data);
            }

            @Override
            protected void onFailureData(String data) {
                calls.add("failure " + data);
            }

            @Override
            protected void onFailure(int code) {
                calls.add("failure " + code);
            }

            @Override
            protected void onThrowable(Throwable e) {
                calls.add("throwable " + e.getMessage());
            }
        };
    }
}
