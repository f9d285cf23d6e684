/*
 * Runs the given work on a new plain thread each call.
 */
package com.tools.base.lib.utils;

/**
 * 子线程
 */
public class ThreadUtils {

    public static void startThread(Runnable runnable) {
        new Thread(runnable).start();
    }
}
