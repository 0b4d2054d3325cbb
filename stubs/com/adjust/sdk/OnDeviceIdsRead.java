// Stand-in for the Adjust attribution SDK: an organic install with a per-install id; nothing is sent.
package com.adjust.sdk;

public interface OnDeviceIdsRead {

    void onGoogleAdIdRead(String googleAdId);
}
