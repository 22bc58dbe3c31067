// Stand-in for the GP channel SDK, which no registry serves (see README).
package com.flamingo.sdk.access;

public interface IGPQueryCertInfoObsv {
    void onQueryCertInfoFinish(GPQueryCertResult result, GPQueryCertInfo info);
}
