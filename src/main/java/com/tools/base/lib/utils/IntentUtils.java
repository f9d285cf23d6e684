/*
 * Opens an activity, optionally carrying a Bundle under a caller-chosen extra key, and adds the
 * flag Android needs when starting from a non-activity context.
 */
package com.tools.base.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转
 */
public class IntentUtils {

    public static void startActivity(Context context, Class<?> cls) {
        startActivity(context, cls, null, null);
    }

    /**
     * bundle放在key这个extra下
     */
    public static void startActivity(Context context, Class<?> cls, Bundle bundle, String key) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            // The receiver reads it back with getBundleExtra(key).
            intent.putExtra(key, bundle);
        }
        if (!(context instanceof Activity)) {
            // Starting from a non-activity Context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
