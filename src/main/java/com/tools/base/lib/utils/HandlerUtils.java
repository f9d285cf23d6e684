/*
 * Queues work on the main thread's looper; the runnable runs later even when posted from the main
 * thread.
 */
package com.tools.base.lib.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程执行
 */
public class HandlerUtils {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }
}
