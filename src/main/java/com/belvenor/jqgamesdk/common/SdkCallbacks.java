package com.belvenor.jqgamesdk.common;

import android.app.Activity;

import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.utils.ToastUtils;

/**
 * What the game hears back: it sets the callbacks it wants.
 */
public class SdkCallbacks {
    /** The game's resumed activity, kept by JqApplication. */
    public static Activity currentActivity;
    public static ResultCallback<LoginInfo> loginCallback;
    /** Told how a payment ended. */
    public static ResultCallback<String> stringCallback;

    public interface ResultCallback<T> {
        void onSuccess(T result);

        void onFail(String msg);
    }

    public static void showMessage(String msg) {
        ToastUtils.showToast(msg);
    }

    public static void showError(String msg) {
        ToastUtils.showToast(msg);
    }
}
