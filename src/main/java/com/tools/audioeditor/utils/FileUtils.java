/*
 * Splits a slash-separated path into its name and suffix, with the suffix kept with its dot so
 * callers can add it back unchanged.
 */
package com.tools.audioeditor.utils;

/**
 * 文件名处理
 */
public class FileUtils {

    /**
     * 带后缀的文件名
     */
    public static String getFileNameWithSuffix(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getFileNameWithoutSuffix(String path) {
        String name = getFileNameWithSuffix(path);
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with its only dot, like .mp3, whole; b.c.mp3 gives b.c.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * 后缀，带点，如 .mp3；没有时为空串
     */
    public static String getFileSuffix(String path) {
        String name = getFileNameWithSuffix(path);
        int dot = name.lastIndexOf('.');
        // Same rule as above, so .mp3 has an empty suffix and b.c.mp3 gives .mp3.
        return dot > 0 ? name.substring(dot) : "";
    }
}
