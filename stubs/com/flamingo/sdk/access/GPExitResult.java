// Stand-in for the GP channel SDK, which no registry serves (see README).
package com.flamingo.sdk.access;

public class GPExitResult {
    public int mResultCode;
}
