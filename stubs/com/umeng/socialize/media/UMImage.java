/*
 * A plain stand-in, written for this project, for the share SDK, which is a service that is not
 * rebuilt here. The stand-in shares text only, so the image is accepted and not kept.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, int resId) {
    }
}
