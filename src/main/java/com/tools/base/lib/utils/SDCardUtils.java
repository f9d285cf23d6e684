/*
 * Gives three working folders under an AudioEditor folder at the root of external storage,
 * creating each on request so callers can write at once.
 */
package com.tools.base.lib.utils;

import android.os.Environment;

import java.io.File;

/**
 * 应用在存储卡上的目录，返回时已创建
 */
public class SDCardUtils {

    private static String dir(String name) {
        // e.g. name audio gives <external storage>/AudioEditor/audio.
        File dir = new File(Environment.getExternalStorageDirectory(), "AudioEditor/" + name);
        // An existing folder is left as is; the result of mkdirs is not checked.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * 保存的音频
     */
    public static String getAduioPath() {
        return dir("audio");
    }

    /**
     * 临时文件
     */
    public static String getAudioTempPath() {
        return dir("temp");
    }

    /**
     * 剪切缓存
     */
    public static String getAudioCatchPath() {
        return dir("catch");
    }
}
