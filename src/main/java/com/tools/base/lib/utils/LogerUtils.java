/*
 * Debug logging under one app tag, with a variant for a caller's own tag.
 */
package com.tools.base.lib.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogerUtils {
    private static final String TAG = "audio_editor";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text null.
        Log.d(tag, String.valueOf(msg));
    }
}
