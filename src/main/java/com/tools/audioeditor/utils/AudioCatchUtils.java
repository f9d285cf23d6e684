/*
 * Clears a cache directory by handing it to the base library, which deletes only the plain files
 * directly inside it.
 */
package com.tools.audioeditor.utils;

import com.tools.base.lib.utils.FileUtils;

/**
 * 缓存清理
 */
public class AudioCatchUtils {

    /**
     * 删除目录下的文件
     */
    public static void cleanCatch(String dir) {
        FileUtils.deleteAllFile(dir);
    }
}
