/*
 * Stores the application object so static helpers can reach a Context without one passed in.
 */
package com.tools.base.lib.base;

import android.app.Application;
import android.content.Context;

/**
 * 基础Application，提供全局Context
 */
public class BaseApplication extends Application {
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set once at startup; getContext returns null before this runs.
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }
}
