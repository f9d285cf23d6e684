/*
 * Looks up string resources through the application context that BaseApplication stores, so it
 * works only after that onCreate has run.
 */
package com.tools.audioeditor.utils;

import com.tools.base.lib.base.BaseApplication;

/**
 * 字符串资源
 */
public class StringUtils {

    public static String getString(int res) {
        return BaseApplication.getContext().getString(res);
    }
}
