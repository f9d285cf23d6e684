/*
 * Counts app uses in a private preferences file named setting.
 */
package com.tools.base.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tools.base.lib.base.BaseApplication;

/**
 * 设置存储
 */
public class SettingUtils {
    private static final String USE_COUNT = "use_count";

    private static SharedPreferences sp() {
        return BaseApplication.getContext().getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    /**
     * 使用次数加一
     */
    public static void addUseCount() {
        // A missing count reads as 0, so the first call stores 1; apply writes in the background.
        sp().edit().putInt(USE_COUNT, sp().getInt(USE_COUNT, 0) + 1).apply();
    }
}
