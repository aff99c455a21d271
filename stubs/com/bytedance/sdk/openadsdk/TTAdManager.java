/*
 * A plain stand-in, written for this project, for the ad SDK, which is a service that is not
 * rebuilt here. Its ad loader always answers "no ad", synchronously.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    // Error code reported for every request.
    private static final int CODE_NO_AD = 20001;

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative() {
            @Override
            public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
                listener.onError(CODE_NO_AD,
                        "no ad: stand-in ad service (code id " + adSlot.getCodeId() + ")");
            }
        };
    }

    /** Does nothing: the stand-in needs no permission. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
