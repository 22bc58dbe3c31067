/*
 * Bridges the game's JqGame API to the GP platform SDK (IGPApi): login, payment, real-name checks,
 * role reporting and exit. init must run first, because gpApi is only assigned in the factory
 * callback and every other public call goes through it. Login is two-step: the GP login's uin and
 * token go to fusionLogin on the game server, and only that server's uid, name and token reach the
 * game. Payment is also two-step: addOrder gets a server order id, then startPayment hands it to
 * the GP SDK's buy. currentUid, logoutNotifyEnabled, firstEnterPending and currentRole are shared
 * state that ties login, logout and role reporting together.
 */
package com.belvenor.jqgamesdk.fusionsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.flamingo.sdk.access.Callback;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPOpenCertWindowResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPQueryCertInfo;
import com.flamingo.sdk.access.GPQueryCertResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPOpenCertWindowObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPQueryCertInfoObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPSDKInnerEventObserver;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;
import com.belvenor.jqgamesdk.app.JqApplication;
import com.belvenor.jqgamesdk.bean.cp.AuthInfo;
import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.bean.cp.RoleInfo;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.common.JqGame;
import com.belvenor.jqgamesdk.common.SdkCallbacks;
import com.belvenor.jqgamesdk.session.LoginSession;
import com.belvenor.jqgamesdk.fusion.body.ResultAddOrderBody;
import com.belvenor.jqgamesdk.fusion.body.ResultFusionLoginBody;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;
import com.belvenor.jqgamesdk.utils.RequestBodyFactory;
import com.belvenor.jqgamesdk.utils.ToastUtils;
import com.belvenor.jqgamesdk.utils.ResourceUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * 聚合sdk
 */

public class FusionSdk {
    private final static String TAG = "FusionSdk";

    /**
     * Volatile so that double-checked locking in getInstance never lets another thread see a
     * partly built instance.
     */
    private static volatile FusionSdk instance = null;

    private String appId = "";
    private String appKey = "";
    /**
     * These are final fields with constant initializers, so Java treats them as constant
     * variables, which is what lets uploadPlayerInfo use them as case labels.
     */
    private final int typeCertCheck = 1, typeEnterGame = 2, typeRoleUpdate = 3, typeExitGame = 4;
    /**
     * Set to normMode by logout and logoutSilently just before gpApi.logout(), then read and reset
     * to true by the SDK's logout and switch-account callbacks, so it only affects the next such
     * callback.
     */
    private boolean logoutNotifyEnabled = true;
    /**
     * When true, the next reportRole sends an enter-game upload instead of a role update;
     * onLoginSuccess sets it back to true whenever a different uid logs in.
     */
    private boolean firstEnterPending = true;
    /**
     * Last role given to reportRole; exit uploads it, and it stays null until a role has been
     * reported.
     */
    private RoleInfo currentRole;

    /**
     * 当前是否是普通模式
     */
    private boolean normMode;
    /**
     * Only cleared in reportRole, so the low-level cert-check upload goes out at most once for the
     * life of this singleton, even across logins.
     */
    private boolean lowLevelPending = true;

    /**
     * This flag and sdkInitialized form a two-sided handshake: whichever of notifyActivityReady
     * and the init callback runs second sees the other flag set and shows the success message.
     */
    private volatile boolean activityReady = false;
    private volatile boolean sdkInitialized = false;

    /**
     * Null until the factory callback in init has run.
     */
    private IGPApi gpApi;

    /**
     * Goes through GPApiFactory.getGPApi() directly rather than the gpApi field, and reports its
     * outcome through JqGame.sIResultCheckRealName.
     */
    private void openCertWindow() {
        GPApiFactory.getGPApi().openCertWindow(new IGPOpenCertWindowObsv() {
            @Override
            public void onOpenCertWindowFinish(GPOpenCertWindowResult openResult) {
                // Codes 0 and 1 both report check_real_name_fail; code 2 leads to a certification
                // query; any other code does nothing.
                switch (openResult.mErrCode) {
                    case 0:
                        JqGame.sIResultCheckRealName.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("check_real_name_fail", "string")));
                        break;
                    case 1:
                        JqGame.sIResultCheckRealName.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("check_real_name_fail", "string")));
                        break;
                    case 2:
                        // Asks the SDK for the certification result, whose handler reports the age
                        // band or reopens this window.
                        queryCertInfo2();
                    default:
                        break;
                }
            }
        });
    }

    private IGPApi getGpApi(final Activity activity) {
        if (gpApi == null) {

            GPApiFactory.getGPApiForMarshmellow(activity, new Callback() {
                @Override
                public void onCallBack(IGPApi gpApi) {
                    FusionSdk.this.gpApi = gpApi;
                }
            });
        }
        return gpApi;
    }

    /**
     * Runs from init's factory callback, once gpApi has been assigned, and uses the appId and
     * appKey that init read from resources.
     */
    private void initGpSdk(Activity activity) {

        gpApi.initSdk(activity, appId, appKey, new IGPSDKInitObsv() {
            @Override
            public void onInitFinish(GPSDKInitResult result) {

                switch (result.mInitErrCode) {

                    // Success only marks the SDK initialized; the message waits until
                    // notifyActivityReady has also run.
                    case 0:
                        sdkInitialized = true;
                        if (activityReady) {
                            SdkCallbacks.showMessage(ResourceUtils.getString(ResourceUtils.getResourceId("init_success", "string")));
                        }
                        break;
                    case 1:
                        // Codes 1, 2 and 3 all show init_fail, and any other code is ignored
                        // silently.
                        SdkCallbacks.showError(ResourceUtils.getString(ResourceUtils.getResourceId("init_fail", "string")));
                        break;
                    case 2:
                        SdkCallbacks.showError(ResourceUtils.getString(ResourceUtils.getResourceId("init_fail", "string")));
                        break;
                    case 3:
                        SdkCallbacks.showError(ResourceUtils.getString(ResourceUtils.getResourceId("init_fail", "string")));
                        break;
                    default:
                        break;
                }
            }
        });
        // Logout and switch-account from inside the SDK are handled the same way: drop the uid so
        // a later login of the same account is not skipped by onLoginSuccess, notify the game if
        // allowed, then re-arm the flag.
        gpApi.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {

            @Override
            public void onSdkLogout() {
                currentUid = "";
                if (logoutNotifyEnabled) {
                    if (JqGame.sSwitchAccountListener != null) {
                        JqGame.sSwitchAccountListener.onLogout();
                    }
                }
                logoutNotifyEnabled = true;
            }

            @Override
            public void onSdkSwitchAccount() {
                currentUid = "";
                if (logoutNotifyEnabled) {
                    if (JqGame.sSwitchAccountListener != null) {
                        JqGame.sSwitchAccountListener.onLogout();
                    }
                }
                logoutNotifyEnabled = true;
            }
        });
    }

    //当前已登录的uid
    private String currentUid = "";
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private FusionSdk() {
    }


    /**
     * Lazy singleton; the second null check inside the lock stops two threads that both saw null
     * from each creating an instance.
     */
    public static FusionSdk getInstance() {
        if (instance == null) {
            synchronized (FusionSdk.class) {
                if (instance == null) {
                    instance = new FusionSdk();
                }
            }
        }
        return instance;
    }

    public void onCreate(Activity activity) {

    }


    public void onStart(Activity activity) {

    }

    public void onResume(Activity activity) {

    }

    public void onPause(Activity activity) {

    }

    public void onStop(Activity activity) {

    }

    public void onDestroy(Activity activity) {

    }


    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    public void onNewIntent(Activity activity, Intent intent) {

    }

    /**
     * The activity argument is not used; the SDK is shown SdkCallbacks.currentActivity. Only codes
     * 0 and 1 are handled, so any other result gives the game no callback.
     */
    public void login(Activity activity) {
        Log.d(TAG, "login: ");
        gpApi.login(SdkCallbacks.currentActivity, new IGPUserObsv() {
            @Override
            public void onFinish(GPUserResult result) {
                String msg = "";
                switch (result.mErrCode) {
                    case 0:
                        // The GP uin and token are not passed to the game directly; fusionLogin
                        // swaps them for the game server's own uid and token.
                        fusionLogin(gpApi.getLoginUin(), gpApi.getLoginToken());
                        break;
                    case 1:
                        msg = ResourceUtils.getString(ResourceUtils.getResourceId("login_fail", "string"));
                        onLoginFail(msg);
                        break;
                }

            }
        });
    }

    /**
     * Reads the mode flag and credentials before requesting the API, because initGpSdk, which runs
     * in the callback, needs appId and appKey.
     */
    public void init(final Activity activity) {
        normMode = ResourceUtils.getBoolean(ResourceUtils.getResourceId("norm", "bool"));
        appId = ResourceUtils.getString(ResourceUtils.getResourceId("gp_app_id", "string"));
        appKey = ResourceUtils.getString(ResourceUtils.getResourceId("gp_app_key", "string"));


        // gpApi is only set inside this callback, so login, pay, logout and exit depend on it
        // having run.
        GPApiFactory.getGPApiForMarshmellow(activity, new Callback() {
            @Override
            public void onCallBack(IGPApi gpApi) {
                FusionSdk.this.gpApi = gpApi;

                FusionSdk.this.gpApi.setLogOpen(false);

                initGpSdk(activity);
            }
        });
    }

    /**
     * Covers the case where SDK init finished before the activity was ready. Otherwise the init
     * callback shows its own success message when it completes.
     */
    public void notifyActivityReady(Activity activity) {
        activityReady = true;
        if (sdkInitialized) {
            SdkCallbacks.showMessage("初始化成功");
        }
    }


    /**
     * Shows a toast and then sends the failure to the shared string callback if one is set;
     * payment failures use this.
     */
    private void reportFailure(String message) {
        ToastUtils.showToast(message);
        if (SdkCallbacks.stringCallback != null) {
            SdkCallbacks.stringCallback.onFail(message);
        }

    }

    /**
     * In norm mode the SDK's own logout callback notifies the game, because the flag stays true.
     * Otherwise the flag is set false to silence that callback, and the listener is called here
     * instead, so the game hears one logout in each mode.
     */
    public void logout() {
        Log.d(TAG, "logout: ");
        currentUid = "";
        logoutNotifyEnabled = normMode;
        gpApi.logout();
        if (!normMode) {
            if (JqGame.sSwitchAccountListener != null) {
                JqGame.sSwitchAccountListener.onLogout();
            }
        }
    }

    public void startRealNameCheck() {
        openCertWindow();
    }

    /**
     * Unlike logout, it never calls the listener itself. In norm mode the flag stays true, so the
     * SDK callback may still notify the game; in other mode it is suppressed.
     */
    public void logoutSilently() {
        logoutNotifyEnabled = normMode;
        currentUid = "";
        gpApi.logout();
    }

    /**
     * The log shows the previous uid, since currentUid is only updated below.
     */
    private void onLoginSuccess(String uid, String userName, String token) {
        Log.d(TAG, "loginSuccess: " + currentUid);
        // A repeat success for the uid already logged in is dropped, so the game gets no second
        // callback. The logout paths clear currentUid so that a fresh login of the same account
        // still goes through.
        if (currentUid.equals(uid)) {
            return;
        }
        currentUid = uid;
        logoutNotifyEnabled = true;
        // A new account must announce entering the game again, so the next reportRole sends an
        // enter-game upload.
        firstEnterPending = true;
        LoginSession.sessionToken = token;
        LoginInfo loginInfo = new LoginInfo(uid, token);
        if (SdkCallbacks.loginCallback != null) {
            // The user name is stored only when a login callback is registered, but the token is
            // stored either way.
            LoginSession.sessionUserName = userName;
            SdkCallbacks.loginCallback.onSuccess(loginInfo);
        }
    }

    /**
     * Counterpart of reportFailure with no toast; used for payment success.
     */
    private void reportSuccess(String message) {

        if (SdkCallbacks.stringCallback != null) {
            SdkCallbacks.stringCallback.onSuccess(message);
        }

    }

    /**
     * Clears the uid and every session field before notifying, so a failed login leaves no partial
     * session behind.
     */
    private void onLoginFail(String msg) {
        currentUid = "";
        LoginSession.sessionUid = "";
        LoginSession.sessionToken = "";
        LoginSession.sessionUserName = "";
        if (SdkCallbacks.loginCallback != null) {
            SdkCallbacks.loginCallback.onFail(msg);
        }
    }

    /**
     * Creates the order on the game server first; only a "00000" response continues to the GP SDK.
     * Other response codes give no callback, and a network error reports pay_fail.
     */
    public void pay(final PaymentInfo paymentInfo) {

        RetrofitUtils.getInstance(true).addOrder(RequestBodyFactory.builder().orderBody(paymentInfo), new Observer<ResultContent<ResultAddOrderBody>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<ResultAddOrderBody> resultAddOrderBodyResultContent) {
                switch (resultAddOrderBodyResultContent.getHead().getResponseCode()) {
                    case "00000":

                        // The server order id becomes the SDK's serial number in startPayment,
                        // which ties the platform payment to this order.
                        String orderId = resultAddOrderBodyResultContent.getBody().getOrderId();
                        startPayment(paymentInfo, orderId);
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                reportFailure(ResourceUtils.getString(ResourceUtils.getResourceId("pay_fail", "string")));
            }

            @Override
            public void onComplete() {

            }
        });


    }

    /**
     * Sends the GP uin and token to the game server and maps its response code onto the login
     * callbacks.
     */
    private void fusionLogin(String userId, String token) {
        RetrofitUtils.getInstance(false).fusionLogin(RequestBodyFactory.builder().fusionLoginBody(userId, token), new Observer<ResultContent<ResultFusionLoginBody>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<ResultFusionLoginBody> resultFusionLoginBodyResultContent) {
                String msg = "";
                // "00000" completes the login. "30002", "30010" and "30047" fail the login and
                // show a toast; any other code gives no callback.
                switch (resultFusionLoginBodyResultContent.getHead().getResponseCode()) {
                    case "00000":

                        ResultFusionLoginBody body = resultFusionLoginBodyResultContent.getBody();
                        onLoginSuccess(body.getUid(), body.getUserName(), body.getToken());

                        break;
                    case "30002":
                        msg = ResourceUtils.getString(ResourceUtils.getResourceId("login_fail", "string"));
                        onLoginFail(msg);
                        ToastUtils.showToast(msg);
                        break;
                    case "30010":
                        msg = ResourceUtils.getString(ResourceUtils.getResourceId("login_fail", "string"));
                        onLoginFail(msg);
                        ToastUtils.showToast(msg);
                        break;
                    case "30047":
                        msg = ResourceUtils.getString(ResourceUtils.getResourceId("login_fail", "string"));
                        onLoginFail(msg);
                        ToastUtils.showToast(msg);
                        break;
                }

            }

            @Override
            public void onError(Throwable e) {
                String msg = ResourceUtils.getString(ResourceUtils.getResourceId("login_fail", "string"));
                // A transport error fails the login without a toast, unlike the failure codes
                // above.
                onLoginFail(msg);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * roleLev must be a decimal integer string, because Integer.parseInt throws
     * NumberFormatException otherwise. Example: a first report at level 1 sends a cert-check
     * upload and then an enter-game upload; a later report at level 5 sends only a role update.
     */
    public void reportRole(RoleInfo roleInfo) {
        currentRole = roleInfo;
        if (Integer.parseInt(roleInfo.getRoleLev()) <= 2 && lowLevelPending) {
            lowLevelPending = false;
            uploadPlayerInfo(roleInfo, typeCertCheck);
        }
        // Exactly one of enter-game or role update is sent per call, chosen by firstEnterPending.
        if (firstEnterPending) {
            firstEnterPending = false;
            uploadPlayerInfo(roleInfo, typeEnterGame);
        } else {
            uploadPlayerInfo(roleInfo, typeRoleUpdate);
        }
    }

    /**
     * Every case fills the same fields from roleInfo and differs only in mType. Balance, VIP level
     * and party name are always fixed values, and upload results are ignored.
     */
    private void uploadPlayerInfo(RoleInfo roleInfo, int type) {
        GPSDKPlayerInfo gpsdkPlayerInfo;
        switch (type) {
            case typeCertCheck:
                gpsdkPlayerInfo = new GPSDKPlayerInfo();
                //初始化玩家信息
                gpsdkPlayerInfo.mType = 102;
                gpsdkPlayerInfo.mGameLevel = roleInfo.getRoleLev();
                // An empty role id falls back to the account uid, and an empty server name falls
                // back to the server id; the other cases below do the same.
                gpsdkPlayerInfo.mPlayerId = TextUtils.isEmpty(roleInfo.getRoleId()) ? roleInfo.getUid() : roleInfo.getRoleId();
                gpsdkPlayerInfo.mPlayerNickName = roleInfo.getRoleName();
                gpsdkPlayerInfo.mServerId = roleInfo.getGameServerId();
                gpsdkPlayerInfo.mServerName = TextUtils.isEmpty(roleInfo.getGameServerName()) ? roleInfo.getGameServerId() : roleInfo.getGameServerName();
                gpsdkPlayerInfo.mBalance = 0;
                gpsdkPlayerInfo.mGameVipLevel = "0";
                gpsdkPlayerInfo.mPartyName = "";
                gpApi.uploadPlayerInfo(gpsdkPlayerInfo, new IGPUploadPlayerInfoObsv() {
                    @Override
                    public void onUploadFinish(GPUploadPlayerInfoResult uploadResult) {
                        //上传结果不处理
                    }
                });
                break;

            case typeEnterGame:
                //初始化玩家信息
                gpsdkPlayerInfo = new GPSDKPlayerInfo();
                gpsdkPlayerInfo.mType = 100;
                gpsdkPlayerInfo.mGameLevel = roleInfo.getRoleLev();
                gpsdkPlayerInfo.mPlayerId = TextUtils.isEmpty(roleInfo.getRoleId()) ? roleInfo.getUid() : roleInfo.getRoleId();
                gpsdkPlayerInfo.mPlayerNickName = roleInfo.getRoleName();
                gpsdkPlayerInfo.mServerId = roleInfo.getGameServerId();
                gpsdkPlayerInfo.mServerName = TextUtils.isEmpty(roleInfo.getGameServerName()) ? roleInfo.getGameServerId() : roleInfo.getGameServerName();
                gpsdkPlayerInfo.mBalance = 0;
                gpsdkPlayerInfo.mGameVipLevel = "0";
                gpsdkPlayerInfo.mPartyName = "";
                gpApi.uploadPlayerInfo(gpsdkPlayerInfo, new IGPUploadPlayerInfoObsv() {
                    @Override
                    public void onUploadFinish(GPUploadPlayerInfoResult uploadResult) {
                        //上传结果不处理
                    }
                });
                break;

            case typeRoleUpdate:
                //初始化玩家信息
                gpsdkPlayerInfo = new GPSDKPlayerInfo();
                gpsdkPlayerInfo.mType = 101;
                gpsdkPlayerInfo.mGameLevel = roleInfo.getRoleLev();
                gpsdkPlayerInfo.mPlayerId = TextUtils.isEmpty(roleInfo.getRoleId()) ? roleInfo.getUid() : roleInfo.getRoleId();
                gpsdkPlayerInfo.mPlayerNickName = roleInfo.getRoleName();
                gpsdkPlayerInfo.mServerId = roleInfo.getGameServerId();
                gpsdkPlayerInfo.mServerName = TextUtils.isEmpty(roleInfo.getGameServerName()) ? roleInfo.getGameServerId() : roleInfo.getGameServerName();
                gpsdkPlayerInfo.mBalance = 0;
                gpsdkPlayerInfo.mGameVipLevel = "0";
                gpsdkPlayerInfo.mPartyName = "";
                gpApi.uploadPlayerInfo(gpsdkPlayerInfo, new IGPUploadPlayerInfoObsv() {
                    @Override
                    public void onUploadFinish(GPUploadPlayerInfoResult uploadResult) {
                        //上传结果不处理
                    }
                });
                break;
            case typeExitGame:
                gpsdkPlayerInfo = new GPSDKPlayerInfo();
                // Only this case allows a null roleInfo, since exit passes currentRole, which
                // stays null until reportRole has run; with null nothing is uploaded.
                if (roleInfo != null) {
                    gpsdkPlayerInfo.mType = 103;
                    gpsdkPlayerInfo.mGameLevel = roleInfo.getRoleLev();
                    gpsdkPlayerInfo.mPlayerId = TextUtils.isEmpty(roleInfo.getRoleId()) ? roleInfo.getUid() : roleInfo.getRoleId();
                    gpsdkPlayerInfo.mPlayerNickName = roleInfo.getRoleName();
                    gpsdkPlayerInfo.mServerId = roleInfo.getGameServerId();
                    gpsdkPlayerInfo.mServerName = TextUtils.isEmpty(roleInfo.getGameServerName()) ? roleInfo.getGameServerId() : roleInfo.getGameServerName();
                    gpsdkPlayerInfo.mBalance = 0;
                    gpsdkPlayerInfo.mGameVipLevel = "0";
                    gpsdkPlayerInfo.mPartyName = "";
                    gpApi.uploadPlayerInfo(gpsdkPlayerInfo, new IGPUploadPlayerInfoObsv() {
                        @Override
                        public void onUploadFinish(GPUploadPlayerInfoResult uploadResult) {
                            //上传结果不处理
                        }
                    });
                }
                break;
        }
    }

    /**
     * Builds the GP payment from the game's order data plus the server's serial number. An empty
     * subject falls back to default_subject, which is then used for name, description and, if no
     * product id is given, the item id.
     */
    private void startPayment(PaymentInfo paymentInfo, String serialNumber) {

        String subject = paymentInfo.getSubject();
        if (TextUtils.isEmpty(subject)) {
            subject = ResourceUtils.getString(ResourceUtils.getResourceId("default_subject", "string"));
        }
        GPSDKGamePayment paymentInput = new GPSDKGamePayment();

        paymentInput.mItemName = subject;

        paymentInput.mPaymentDes = subject; //自定义描述
        // The current and original price are both the order amount, so the SDK sees no discount.
        paymentInput.mItemPrice = parsePrice(paymentInfo.getOrderAmount());
        paymentInput.mItemOrigPrice = parsePrice(paymentInfo.getOrderAmount());  //原价

        //道具ID
        paymentInput.mItemId = TextUtils.isEmpty(paymentInfo.getProductId()) ? subject : paymentInfo.getProductId();
        paymentInput.mSerialNumber = serialNumber;

        // Uses the activity the SDK layer has recorded, not one passed by the caller.
        paymentInput.mCurrentActivity = SdkCallbacks.currentActivity;

        paymentInput.mReserved = paymentInfo.getExtraInfo();
        //角色ID
        paymentInput.mPlayerId = TextUtils.isEmpty(paymentInfo.getRoleId()) ? paymentInfo.getUid() : paymentInfo.getRoleId();
        paymentInput.mPlayerNickName = paymentInfo.getRoleName();
        paymentInput.mServerId = paymentInfo.getServerId();
        paymentInput.mServerName = TextUtils.isEmpty(paymentInfo.getServerName()) ? paymentInfo.getServerId() : paymentInfo.getServerName();

        paymentInput.mRate = 10; // 汇率

        gpApi.buy(paymentInput, new IGPPayObsv() {
            @Override
            public void onPayFinish(GPPayResult result) {
                // Code 0 reports pay_success, while codes 4 and 1000 report pay_fail; any other
                // code gives the game no callback.
                switch (result.mErrCode) {
                    case 0: // 支付成功
                        reportSuccess(ResourceUtils.getString(ResourceUtils.getResourceId("pay_success", "string")));
                        break;
                    case 4: // 支付失败
                        reportFailure(ResourceUtils.getString(ResourceUtils.getResourceId("pay_fail", "string")));
                        break;
                    case 1000:
                        reportFailure(ResourceUtils.getString(ResourceUtils.getResourceId("pay_fail", "string")));
                        break;
                }

            }
        });

    }

    /**
     * Rounds the amount string to two decimals through a Locale.US string, so the decimal point is
     * always a dot. Example: "6" gives 6.0 and "9.9" gives 9.9. A null or non-numeric amount makes
     * BigDecimal throw.
     */
    private float parsePrice(String price) {
        String priceStr = String.format(Locale.US, "%.2f", new BigDecimal(price).floatValue()); // 格式化为2位小数的小数点字符串
        return new BigDecimal(priceStr).floatValue();
    }

    /**
     * The SDK decides whether the game may exit; only result code 1 goes on, and any other code
     * leaves the game running.
     */
    public void exit(final Activity activity) {
        // 检查是否可以退出游戏，确认后才退出
        gpApi.exit(new IGPExitObsv() {
            @Override
            public void onExitFinish(GPExitResult exitResult) {
                switch (exitResult.mResultCode) {
                    case 1:
                        //下线
                        uploadPlayerInfo(currentRole, typeExitGame);

                        // The exit upload goes first and the game listener next, and both happen
                        // before the activities are finished and the process is killed, since
                        // nothing after killProcess runs.
                        if (JqGame.sOnExitListener != null) {
                            JqGame.sOnExitListener.onExit();
                        }
                        ((JqApplication) activity.getApplication()).finishAllActivity();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        break;
                }
            }
        });
    }

    /**
     * Reads the certification state and reports an AuthInfo whose first value is an age band. Any
     * error code reports check_real_name_fail instead.
     */
    public void queryCertInfo2() {
        GPApiFactory.getGPApi().queryCertInfo(new IGPQueryCertInfoObsv() {
            @Override
            public void onQueryCertInfoFinish(GPQueryCertResult result, GPQueryCertInfo info) {
                switch (result.mErrCode) {
                    case 0:
                        if (info.mHasCertified) {
                            int age = info.mAge;
                            // Worked bands: age 15 gives 1, ages 16 and 17 give 2, and 18 or more
                            // gives 3.
                            if (age < 18) {
                                if (age >= 16) {
                                    JqGame.sIResultCheckRealName.onSuccess(new AuthInfo(2, true, 0));

                                } else {
                                    JqGame.sIResultCheckRealName.onSuccess(new AuthInfo(1, true, 0));
                                }
                            } else {

                                JqGame.sIResultCheckRealName.onSuccess(new AuthInfo(3, true, 0));
                            }
                        } else {
                            //没有认证过，弹出弹窗
                            JqGame.sIResultCheckRealName.onSuccess(new AuthInfo(0, false, 0));
                            // After reporting that the user is not certified, it opens the
                            // certification window. A code 2 result from that window runs this
                            // query again, so the game can get a second callback.
                            openCertWindow();
                        }
                        break;
                    default:
                        JqGame.sIResultCheckRealName.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("check_real_name_fail", "string")));
                        break;
                }
            }
        });
    }
}
