/*
 * Vibrates the device for the given milliseconds using the application context.
 */
package com.tools.base.lib.utils;

import android.content.Context;
import android.os.Vibrator;

import com.tools.base.lib.base.BaseApplication;

/**
 * 应用相关
 */
public class AppUtils {

    /**
     * 震动
     */
    public static void shake(long milliseconds) {
        Vibrator vibrator = (Vibrator) BaseApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // A device with no vibrator service just skips the call.
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }
}
