package com.belvenor.jqgamesdk.common;

import com.belvenor.jqgamesdk.bean.cp.AuthInfo;

/**
 * The game's listeners, set by the game before it calls the SDK.
 */
public class JqGame {
    public static SdkCallbacks.ResultCallback<AuthInfo> sIResultCheckRealName;
    public static SwitchAccountListener sSwitchAccountListener;
    public static OnExitListener sOnExitListener;

    public interface SwitchAccountListener {
        void onLogout();
    }

    public interface OnExitListener {
        void onExit();
    }
}
