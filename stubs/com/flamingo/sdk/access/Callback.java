// Stand-in for the GP channel SDK, which no registry serves (see README).
package com.flamingo.sdk.access;

public interface Callback {
    void onCallBack(IGPApi gpApi);
}
