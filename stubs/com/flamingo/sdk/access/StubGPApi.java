// Stand-in for the GP channel SDK, which no registry serves (see README).
package com.flamingo.sdk.access;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Answers with the codes a test sets before the call, at once, and keeps what it was given. */
public class StubGPApi implements IGPApi {
    public int initCode, loginCode, exitCode, certQueryCode, certWindowCode, age;
    /** Unpaid unless a test sets 0. */
    public int payCode = 4;
    public boolean certified;
    public String uin, token;
    public final List<GPSDKPlayerInfo> uploads = new ArrayList<>();
    public GPSDKGamePayment lastPayment;
    private IGPSDKInnerEventObserver observer;

    @Override
    public void setLogOpen(boolean open) {
    }

    @Override
    public void initSdk(Activity activity, String appId, String appKey, IGPSDKInitObsv obsv) {
        GPSDKInitResult result = new GPSDKInitResult();
        result.mInitErrCode = initCode;
        obsv.onInitFinish(result);
    }

    @Override
    public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
        this.observer = observer;
    }

    @Override
    public void login(Activity activity, IGPUserObsv obsv) {
        GPUserResult result = new GPUserResult();
        result.mErrCode = loginCode;
        obsv.onFinish(result);
    }

    @Override
    public String getLoginUin() {
        return uin;
    }

    @Override
    public String getLoginToken() {
        return token;
    }

    @Override
    public void logout() {
        observer.onSdkLogout();
    }

    /** What the SDK does when the player switches account inside its own window. */
    public void switchAccount() {
        observer.onSdkSwitchAccount();
    }

    @Override
    public void uploadPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv obsv) {
        uploads.add(playerInfo);
        obsv.onUploadFinish(new GPUploadPlayerInfoResult());
    }

    @Override
    public void buy(GPSDKGamePayment payment, IGPPayObsv obsv) {
        lastPayment = payment;
        GPPayResult result = new GPPayResult();
        result.mErrCode = payCode;
        obsv.onPayFinish(result);
    }

    @Override
    public void exit(IGPExitObsv obsv) {
        GPExitResult result = new GPExitResult();
        result.mResultCode = exitCode;
        obsv.onExitFinish(result);
    }

    @Override
    public void queryCertInfo(IGPQueryCertInfoObsv obsv) {
        GPQueryCertResult result = new GPQueryCertResult();
        result.mErrCode = certQueryCode;
        GPQueryCertInfo info = new GPQueryCertInfo();
        info.mHasCertified = certified;
        info.mAge = age;
        obsv.onQueryCertInfoFinish(result, info);
    }

    /** Code 2 means the player filled in the window: certified from then on. */
    @Override
    public void openCertWindow(IGPOpenCertWindowObsv obsv) {
        certified |= certWindowCode == 2;
        GPOpenCertWindowResult result = new GPOpenCertWindowResult();
        result.mErrCode = certWindowCode;
        obsv.onOpenCertWindowFinish(result);
    }
}
