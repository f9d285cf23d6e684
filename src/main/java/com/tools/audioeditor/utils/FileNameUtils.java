/*
 * Finds a free output path by adding a counter to the base name until no file exists at that path.
 */
package com.tools.audioeditor.utils;

import java.io.File;

/**
 * 可用文件名
 */
public class FileNameUtils {

    /**
     * 路径未被占用时原样返回，否则返回第一个空闲的 name(n).ext
     */
    public static String availableFileName(String path) {
        if (!new File(path).exists()) {
            return path;
        }
        // Keeps the trailing slash, so /x/song.mp3 gives /x/ and candidates /x/song(1).mp3,
        // /x/song(2).mp3 and so on.
        String dir = path.substring(0, path.lastIndexOf('/') + 1);
        String name = FileUtils.getFileNameWithoutSuffix(path);
        String suffix = FileUtils.getFileSuffix(path);
        // No upper bound: the loop ends only when a free name turns up.
        for (int n = 1; ; n++) {
            String candidate = dir + name + "(" + n + ")" + suffix;
            if (!new File(candidate).exists()) {
                return candidate;
            }
        }
    }
}
