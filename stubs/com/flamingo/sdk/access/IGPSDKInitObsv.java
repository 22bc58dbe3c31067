// Stand-in for the GP channel SDK, which no registry serves (see README).
package com.flamingo.sdk.access;

public interface IGPSDKInitObsv {
    void onInitFinish(GPSDKInitResult result);
}
