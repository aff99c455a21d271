/*
 * A plain stand-in, written for this project, for the ad SDK, which is a service that is not
 * rebuilt here. The base of an app's own dislike dialog.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Dialog;
import android.content.Context;

public abstract class TTDislikeDialogAbstract extends Dialog {

    public TTDislikeDialogAbstract(Context context) {
        super(context);
    }
}
