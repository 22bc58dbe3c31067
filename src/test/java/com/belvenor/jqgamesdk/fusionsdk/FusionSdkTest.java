package com.belvenor.jqgamesdk.fusionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.belvenor.jqgamesdk.bean.cp.AuthInfo;
import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.bean.cp.RoleInfo;
import com.belvenor.jqgamesdk.common.JqGame;
import com.belvenor.jqgamesdk.common.SdkCallbacks;
import com.belvenor.jqgamesdk.session.LoginSession;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.StubGPApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The jobs from the game's call to what it hears; the game's server is a MockWebServer. */
@RunWith(RobolectricTestRunner.class)
public class FusionSdkTest {
    /** The port of the pay_base_url and account_base_url settings. */
    private static final int SERVER_PORT = 18931;
    private static final String LOGIN_FAIL = "登录失败", PAY_FAIL = "支付失败", REAL_NAME_FAIL = "实名认证失败";

    private final List<Object> heard = new ArrayList<>();
    private MockWebServer server;
    private StubGPApi gp;
    private Activity activity;
    private FusionSdk sdk;

    private class Heard<T> implements SdkCallbacks.ResultCallback<T> {
        @Override
        public void onSuccess(T result) {
            heard.add(result);
        }

        @Override
        public void onFail(String msg) {
            heard.add("fail " + msg);
        }
    }

    @Before
    public void setUp() throws Exception {
        setField(null, "instance", null);
        gp = GPApiFactory.api = new StubGPApi();
        SdkCallbacks.loginCallback = new Heard<>();
        SdkCallbacks.stringCallback = new Heard<>();
        JqGame.sIResultCheckRealName = new Heard<>();
        JqGame.sSwitchAccountListener = () -> heard.add("logout");
        JqGame.sOnExitListener = () -> heard.add("exit");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = new MockWebServer();
        server.start(SERVER_PORT);
        sdk = FusionSdk.getInstance();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static void setField(Object target, String name, Object value) throws Exception {
        Field field = FusionSdk.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private void start() {
        sdk.init(activity);
        sdk.notifyActivityReady(activity);
    }

    /** Lets the server's answers reach the main thread until the game has heard n things, 5 s at most. */
    private void hearUntil(int n) throws InterruptedException {
        for (int i = 0; i < 250 && heard.size() < n; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void answer(String code, String body) {
        server.enqueue(new MockResponse().setBody("{\"head\":{\"responseCode\":\"" + code + "\"},\"body\":" + body + "}"));
    }

    private void login(String uid) throws InterruptedException {
        answer("00000", "{\"uid\":\"" + uid + "\",\"userName\":\"name\",\"token\":\"t-" + uid + "\"}");
        sdk.login(activity);
        hearUntil(heard.size() + 1);
    }

    @Test
    public void initToastsSuccessOnceBothSidesAreDoneInEitherOrder() throws Exception {
        sdk.init(activity);
        assertEquals(0, ShadowToast.shownToastCount());
        sdk.notifyActivityReady(activity);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());

        setField(null, "instance", null);
        FusionSdk.getInstance().notifyActivityReady(activity);
        assertEquals(1, ShadowToast.shownToastCount());
        FusionSdk.getInstance().init(activity);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void initErrorCodesToastInitFail() throws Exception {
        for (int code = 1; code <= 3; code++) {
            setField(null, "instance", null);
            gp.initCode = code;
            FusionSdk.getInstance().init(activity);
            FusionSdk.getInstance().notifyActivityReady(activity);
            assertEquals(code, ShadowToast.shownToastCount());
            assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void loginTradesTheGpTokenForTheServerAccount() throws Exception {
        start();
        gp.uin = "gp-uin";
        gp.token = "gp-token";
        login("u1");
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("/account/user/fusionLogin", request.getPath());
        String sent = request.getBody().readUtf8();
        assertTrue(sent, sent.contains("\"gp-uin\"") && sent.contains("\"gp-token\""));
        LoginInfo info = (LoginInfo) heard.get(0);
        assertEquals("u1", info.getUid());
        assertEquals("t-u1", info.getToken());
        assertEquals("t-u1", LoginSession.sessionToken);
        assertEquals("name", LoginSession.sessionUserName);
    }

    @Test
    public void loginFailuresReachTheGame() throws Exception {
        start();
        gp.loginCode = 1;
        sdk.login(activity);
        assertEquals(0, server.getRequestCount());
        gp.loginCode = 0;
        for (String code : new String[]{"30002", "30010", "30047"}) {
            answer(code, "null");
            sdk.login(activity);
            hearUntil(heard.size() + 1);
            assertEquals(LOGIN_FAIL, ShadowToast.getTextOfLatestToast());
        }
        server.enqueue(new MockResponse().setResponseCode(500));
        sdk.login(activity);
        hearUntil(5);
        for (Object fail : heard) {
            assertEquals("fail " + LOGIN_FAIL, fail);
        }
        assertEquals(5, heard.size());
    }

    @Test
    public void aRepeatLoginOfTheSameUidIsDroppedUntilALogout() throws Exception {
        start();
        login("u1");
        login("u1");
        assertEquals(1, heard.size());
        login("u2");
        sdk.logoutSilently();
        login("u2");
        assertEquals(3, heard.stream().filter(LoginInfo.class::isInstance).count());
    }

    @Test
    public void logoutTellsTheGameOnceInEitherMode() throws Exception {
        start();
        sdk.logout();
        assertEquals(List.of("logout"), heard);
        sdk.logoutSilently();
        assertEquals(List.of("logout", "logout"), heard);

        heard.clear();
        setField(sdk, "normMode", false);
        sdk.logout();
        assertEquals(List.of("logout"), heard);
        sdk.logoutSilently();
        assertEquals(List.of("logout"), heard);
    }

    @Test
    public void theSdksOwnLogoutAndSwitchEventsReachTheGame() {
        start();
        gp.logout();
        gp.switchAccount();
        assertEquals(List.of("logout", "logout"), heard);
    }
}
