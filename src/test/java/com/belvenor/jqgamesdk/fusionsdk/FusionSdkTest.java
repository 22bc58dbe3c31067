/*
 * Drives FusionSdk end to end under Robolectric, with StubGPApi standing for GP and a
 * MockWebServer for the game's server. Each test calls start() before anything else and sets the
 * stub's result codes just before the call they should affect. Every callback and listener appends
 * to the one list heard: results as objects, failures as "fail " plus message, and listener events
 * as "logout" or "exit". A list compare therefore checks both kind and order. Server answers are
 * delivered on the main looper, so tests that hit the network wait in hearUntil.
 */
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

/** The game's calls through to what it hears; the game's server is a MockWebServer. */
@RunWith(RobolectricTestRunner.class)
public class FusionSdkTest {
    /** The port of the pay_base_url and account_base_url settings. */
    private static final int SERVER_PORT = 18931;
    /**
     * Messages compared both with the latest toast and with "fail " entries in heard.
     */
    private static final String LOGIN_FAIL = "登录失败", PAY_FAIL = "支付失败", REAL_NAME_FAIL = "实名认证失败";

    /**
     * JUnit builds a new test object per method, so each test starts with an empty list.
     */
    private final List<Object> heard = new ArrayList<>();
    private MockWebServer server;
    private StubGPApi gp;
    private Activity activity;
    private FusionSdk sdk;

    /**
     * Keeps successes and failures apart in heard: a failure becomes the string "fail " plus its
     * message.
     */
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
        // A null target sets the static singleton field, so getInstance builds a fresh FusionSdk
        // and init or login state cannot leak between tests.
        setField(null, "instance", null);
        // Installed in the factory so FusionSdk receives this object, while gp keeps a handle to
        // set codes and read what was uploaded or bought.
        gp = GPApiFactory.api = new StubGPApi();
        SdkCallbacks.loginCallback = new Heard<>();
        SdkCallbacks.stringCallback = new Heard<>();
        JqGame.sIResultCheckRealName = new Heard<>();
        JqGame.sSwitchAccountListener = () -> heard.add("logout");
        JqGame.sOnExitListener = () -> heard.add("exit");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = new MockWebServer();
        // The cached RetrofitUtils clients outlive a test and point at this port, so each test's
        // server must bind the same one. The port is also why tearDown must shut the server down.
        server.start(SERVER_PORT);
        // Fetched only after the stub and callbacks are in place.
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

    /**
     * Both halves are needed; the init test shows the success toast appears only once both have
     * run.
     */
    private void start() {
        sdk.init(activity);
        sdk.notifyActivityReady(activity);
    }

    /** Lets the server's answers reach the main thread until the game has heard n things, 5 s at most. */
    private void hearUntil(int n) throws InterruptedException {
        // 250 rounds of 20 ms give 5 s. The sleep lets the io thread finish the exchange, and idle
        // runs what MAIN posted. A timeout is not a failure here; the asserts after it report it.
        for (int i = 0; i < 250 && heard.size() < n; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void answer(String code, String body) {
        // The body is spliced in raw, so passing "null" yields a JSON null body.
        server.enqueue(new MockResponse().setBody("{\"head\":{\"responseCode\":\"" + code + "\"},\"body\":" + body + "}"));
    }

    private void login(String uid) throws InterruptedException {
        // The token "t-" plus uid lets asserts tell accounts apart; the uid is what a repeat login
        // is compared on.
        answer("00000", "{\"uid\":\"" + uid + "\",\"userName\":\"name\",\"token\":\"t-" + uid + "\"}");
        sdk.login(activity);
        // Waits for one entry more than now, whatever heard already holds. A dropped login adds
        // nothing, so that call runs the full 5 s.
        hearUntil(heard.size() + 1);
    }

    @Test
    public void initToastsSuccessOnceBothSidesAreDoneInEitherOrder() throws Exception {
        sdk.init(activity);
        assertEquals(0, ShadowToast.shownToastCount());
        sdk.notifyActivityReady(activity);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());

        // Resets the singleton so the reverse order can be checked on a fresh instance.
        setField(null, "instance", null);
        FusionSdk.getInstance().notifyActivityReady(activity);
        assertEquals(1, ShadowToast.shownToastCount());
        FusionSdk.getInstance().init(activity);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void initErrorCodesToastInitFail() throws Exception {
        // Toasts accumulate within a test, so after code n exactly n failure toasts have been
        // shown: one per code.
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
        // Set after start, as GP would hold them after its own login, so the body sent to the
        // server must carry them.
        gp.uin = "gp-uin";
        gp.token = "gp-token";
        login("u1");
        // Waits up to 1 s; on a timeout it returns null and getPath throws.
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        // "/account/" comes from the account base URL and "user/fusionLogin" from Api.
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
        // A GP login failure stops before the server: no request is counted, but the game still
        // hears one failure.
        gp.loginCode = 1;
        sdk.login(activity);
        assertEquals(0, server.getRequestCount());
        gp.loginCode = 0;
        // Every responseCode other than "00000" counts as a login failure.
        for (String code : new String[]{"30002", "30010", "30047"}) {
            answer(code, "null");
            sdk.login(activity);
            hearUntil(heard.size() + 1);
            assertEquals(LOGIN_FAIL, ShadowToast.getTextOfLatestToast());
        }
        server.enqueue(new MockResponse().setResponseCode(500));
        sdk.login(activity);
        // Five failures in all: 1 from GP, 3 from refused codes and 1 from the HTTP 500.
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
        // Same uid as the current session, so nothing is heard and heard stays at 1.
        login("u1");
        assertEquals(1, heard.size());
        login("u2");
        // In the default mode this also adds "logout" to heard. The filter below counts only
        // LoginInfo: u1, u2 and u2 again after the logout make 3.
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
        // normMode is private and set by reflection. With it false, logoutSilently no longer tells
        // the game, but logout still does once.
        setField(sdk, "normMode", false);
        sdk.logout();
        assertEquals(List.of("logout"), heard);
        sdk.logoutSilently();
        assertEquals(List.of("logout"), heard);
    }

    @Test
    public void theSdksOwnLogoutAndSwitchEventsReachTheGame() {
        start();
        // StubGPApi calls the observer FusionSdk registered during start(). Both GP's logout and
        // its account switch reach the game as one "logout" each.
        gp.logout();
        gp.switchAccount();
        assertEquals(List.of("logout", "logout"), heard);
    }

    private void order(String code) {
        answer(code, "{\"orderId\":\"o-1\"}");
    }

    private PaymentInfo payment(String subject, String amount) {
        // roleId and serverName are empty, so the fallbacks in the order mapping can be seen.
        return new PaymentInfo("u1", "", "hero", "s1", "", "gem", subject, amount, "extra");
    }

    @Test
    public void aPaidOrderGoesToGpWithTheServersOrderId() throws Exception {
        start();
        // StubGPApi defaults to 4, unpaid; only 0 counts as paid.
        gp.payCode = 0;
        order("00000");
        sdk.pay(payment("60 gems", "6"));
        hearUntil(1);
        assertEquals(List.of("支付成功"), heard);
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("/pay/order/add", request.getPath());
        assertTrue(request.getBody().readUtf8().contains("\"orderAmount\":\"6\""));
        GPSDKGamePayment bought = gp.lastPayment;
        // The server's orderId from order("00000") becomes GP's serial number, which ties the GP
        // purchase to the server order.
        assertEquals("o-1", bought.mSerialNumber);
        assertEquals("60 gems", bought.mItemName);
        assertEquals(6.0f, bought.mItemPrice, 0f);
        assertEquals("u1", bought.mPlayerId);
        assertEquals("s1", bought.mServerName);
        assertEquals("gem", bought.mItemId);
        assertSame(activity, bought.mCurrentActivity);
    }

    @Test
    public void payRoundsThePriceAndFallsBackToTheDefaultSubject() throws Exception {
        start();
        order("00000");
        // productId and subject are empty; 9.999 rounds to 10.0, and all three GP text fields take
        // the default.
        sdk.pay(new PaymentInfo("u1", "", "hero", "s1", "", "", "", "9.999", "extra"));
        hearUntil(1);
        assertEquals(10.0f, gp.lastPayment.mItemPrice, 0f);
        assertEquals("游戏道具", gp.lastPayment.mItemName);
        assertEquals("游戏道具", gp.lastPayment.mPaymentDes);
        assertEquals("游戏道具", gp.lastPayment.mItemId);
    }

    @Test
    public void unpaidRefusedOrUnreachablePaymentsFail() throws Exception {
        start();
        // Default payCode 4 makes this first payment fail as unpaid.
        order("00000");
        sdk.pay(payment("60 gems", "6"));
        hearUntil(1);
        // 1000 is a refusal; the order still reaches the server first.
        gp.payCode = 1000;
        order("00000");
        sdk.pay(payment("60 gems", "6"));
        hearUntil(2);
        // The third order never reaches GP, since the server fails with HTTP 500.
        server.enqueue(new MockResponse().setResponseCode(500));
        sdk.pay(payment("60 gems", "6"));
        hearUntil(3);
        assertEquals(List.of("fail " + PAY_FAIL, "fail " + PAY_FAIL, "fail " + PAY_FAIL), heard);
        // The 1 is the init toast from start(); each of the 3 failures adds one toast.
        assertEquals(1 + 3, ShadowToast.shownToastCount());
        assertEquals(PAY_FAIL, ShadowToast.getTextOfLatestToast());
    }

    private List<Integer> uploadTypes() {
        List<Integer> types = new ArrayList<>();
        for (GPSDKPlayerInfo info : gp.uploads) {
            types.add(info.mType);
        }
        return types;
    }

    @Test
    public void reportRoleSendsCertCheckOnceThenEnterGameThenUpdates() throws Exception {
        start();
        sdk.reportRole(new RoleInfo("u1", "", "hero", "1", "s1", ""));
        // Index 0 is the certification check (type 102) that a first report at level "1" sends.
        // Index 1 is enter-game (100), so the second report's upload sits at index 2.
        GPSDKPlayerInfo first = gp.uploads.get(0);
        assertEquals("u1", first.mPlayerId);
        assertEquals("s1", first.mServerName);
        sdk.reportRole(new RoleInfo("u1", "r1", "hero", "2", "s1", "Server 1"));
        assertEquals("r1", gp.uploads.get(2).mPlayerId);
        assertEquals("Server 1", gp.uploads.get(2).mServerName);
        // After a login the next report counts as entering the game again, giving 100, then 101
        // for the update. The check 102 is not repeated. The full order is 102, 100, 101, 100,
        // 101.
        login("u1");
        sdk.reportRole(new RoleInfo("u1", "r1", "hero", "1", "s1", "Server 1"));
        sdk.reportRole(new RoleInfo("u1", "r1", "hero", "3", "s1", "Server 1"));
        assertEquals(List.of(102, 100, 101, 100, 101), uploadTypes());
    }

    @Test
    public void aHighLevelFirstReportSendsNoCertCheck() {
        start();
        sdk.reportRole(new RoleInfo("u1", "r1", "hero", "3", "s1", "Server 1"));
        assertEquals(List.of(100), uploadTypes());
    }

    private String bands() {
        StringBuilder bands = new StringBuilder();
        for (Object result : heard) {
            // Writes an AuthInfo as "band certified;" and any other entry as itself, so successes
            // and failures can be compared in one string.
            bands.append(result instanceof AuthInfo ? ((AuthInfo) result).getAgeBand() + " " + ((AuthInfo) result).isCertified() : result).append(";");
        }
        return bands.toString();
    }

    @Test
    public void aCertifiedPlayerGetsTheAgeBand() {
        start();
        gp.certified = true;
        // With certified true, ages 15, 16, 17 and 18 give bands 1, 2, 2 and 3.
        for (int age : new int[]{15, 16, 17, 18}) {
            gp.age = age;
            sdk.queryCertInfo2();
        }
        assertEquals("1 true;2 true;2 true;3 true;", bands());
    }

    @Test
    public void anUncertifiedPlayerGetsTheCertWindowAndIsQueriedAgain() {
        start();
        gp.age = 20;
        // Code 2 marks the player certified in StubGPApi. The first answer "0 false" is followed
        // by a second query that reports age 20 as "3 true".
        gp.certWindowCode = 2;
        sdk.queryCertInfo2();
        assertEquals("0 false;3 true;", bands());
    }

    @Test
    public void aClosedCertWindowOrAFailedQueryFails() {
        start();
        // Window codes 0 and 1 each fail, and then a failed query fails, giving three failures and
        // no AuthInfo.
        gp.certWindowCode = 0;
        sdk.startRealNameCheck();
        gp.certWindowCode = 1;
        sdk.startRealNameCheck();
        gp.certQueryCode = 1;
        sdk.queryCertInfo2();
        String fail = "fail " + REAL_NAME_FAIL + ";";
        assertEquals(fail + fail + fail, bands());
    }

    @Test
    public void exitOnCodeOneUploadsFinishesEveryActivityAndKills() {
        start();
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // A level "3" report sends only 100, so exit later has a role to upload as 103.
        sdk.reportRole(new RoleInfo("u1", "r1", "hero", "3", "s1", "Server 1"));
        // exitCode 0 does nothing: no finish, no kill and nothing heard.
        sdk.exit(activity);
        assertFalse(activity.isFinishing() || ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertEquals(List.of(), heard);
        gp.exitCode = 1;
        // Code 1 uploads 103, tells the game, finishes every activity, including one this call was
        // not given, and kills the process. ShadowProcess only records the kill.
        sdk.exit(activity);
        assertEquals(List.of(100, 103), uploadTypes());
        assertEquals(List.of("exit"), heard);
        assertTrue(activity.isFinishing() && other.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void exitBeforeAnyRoleUploadsNothing() {
        start();
        gp.exitCode = 1;
        // No role was reported, so exit uploads nothing, but the game still hears "exit".
        sdk.exit(activity);
        assertEquals(List.of(), gp.uploads);
        assertEquals(List.of("exit"), heard);
    }
}
