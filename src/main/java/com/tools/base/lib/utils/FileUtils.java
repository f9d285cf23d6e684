/*
 * File helpers: copy through NIO channels with the destination folder created first, check a base
 * name for characters file systems reject, and delete the plain files in a folder.
 */
package com.tools.base.lib.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

/**
 * 文件操作
 */
public class FileUtils {

    /**
     * 复制文件，成功返回目标路径，失败返回null
     */
    public static String copyFile(String srcPath, String dstPath) {
        File dst = new File(dstPath);
        // Creates the destination folder chain first; an already existing folder is fine.
        dst.getParentFile().mkdirs();
        // Both channels are closed by try-with-resources, on success and on failure.
        try (FileChannel in = new FileInputStream(srcPath).getChannel();
             FileChannel out = new FileOutputStream(dst).getChannel()) {
            for (long pos = 0, size = in.size(); pos < size; ) {
                // transferTo may move fewer bytes than asked, so the loop advances pos until it
                // reaches size, e.g. 10 MB sent as 8 MB then 2 MB.
                pos += in.transferTo(pos, size - pos, out);
            }
            return dstPath;
        } catch (Exception e) {
            LogerUtils.d("复制文件失败：" + e);
            return null;
        }
    }

    public static boolean copyFileTo(String srcPath, String dstPath) {
        // Boolean form of copyFile: true only when a path came back.
        return copyFile(srcPath, dstPath) != null;
    }

    /**
     * 文件名（不含后缀）是否可用
     */
    public static boolean correctNameWithoutSuff(String name) {
        // Null, empty, . and .. are rejected before the character scan.
        if (name == null || name.isEmpty() || name.equals(".") || name.equals("..")) {
            return false;
        }
        for (char c : name.toCharArray()) {
            // Control characters below 32, DEL and any of \ / : * ? " < > | fail the name, so a/b
            // is refused.
            if (c < 32 || c == 127 || "\\/:*?\"<>|".indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 删除目录下的文件
     */
    public static void deleteAllFile(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        // listFiles gives null when the path is missing or not a folder, which makes the call a
        // no-op.
        if (files != null) {
            for (File file : files) {
                // Only plain files go; subfolders and their contents stay, and a failed delete is
                // ignored.
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }
}
