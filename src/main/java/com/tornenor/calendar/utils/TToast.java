/*
 * Shows short text toasts through one cached Toast. Each call with a context builds a fresh toast
 * from the application context and caches it, while a null context reuses the last cached one or
 * shows nothing.
 */
package com.tornenor.calendar.utils;

import android.content.Context;
import android.widget.Toast;

public final class TToast {

    private static Toast sToast = null;

    private static Toast getToast(Context context) {
        if (context == null) {
            return sToast;
        }
        return sToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
    }

    public static void reset() {
        // After this, calls with a null context show nothing until a non-null context is passed
        // again.
        sToast = null;
    }

    public static void show(Context context, String msg) {
        Toast toast = getToast(context);
        if (toast != null) {
            toast.setText(msg);
            toast.show();
        }
    }

    public static void show(Context context, String msg, int duration) {
        Toast toast = getToast(context);
        if (toast != null) {
            toast.setText(msg);
            toast.setDuration(duration);
            toast.show();
        }
    }
}
