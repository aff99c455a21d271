/*
 * A plain stand-in, written for this project, for the ad SDK, which is a service that is not
 * rebuilt here.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {

        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }
}
