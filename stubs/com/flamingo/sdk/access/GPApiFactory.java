// Stand-in for the GP channel SDK, which no registry serves (see README).
package com.flamingo.sdk.access;

import android.app.Activity;

public class GPApiFactory {
    /** The one instance handed out; a test may put a fresh one here. */
    public static StubGPApi api = new StubGPApi();

    public static void getGPApiForMarshmellow(Activity activity, Callback callback) {
        callback.onCallBack(api);
    }

    public static IGPApi getGPApi() {
        return api;
    }
}
