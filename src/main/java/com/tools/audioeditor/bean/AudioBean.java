/*
 * Serializable value object for one audio file, passed through Bundles and RxBus between the list
 * loader, the picker and the tool screens.
 */
package com.tools.audioeditor.bean;

import java.io.Serializable;

/**
 * 音频文件信息
 */
public class AudioBean implements Serializable {
    public String filePath;
    public String fileName;
    /**
     * 时长文本，如 00:01:05（TimeUtils.getMsFromTime 可读）
     */
    public String duration;
    /**
     * 文件大小文本，如 1.2MB
     */
    public String fileSize;
    /**
     * 后缀，不带点，如 mp3
     */
    public String format;
    /**
     * 文件字节数
     */
    public long size;
    /**
     * 是否是应用自己目录下的文件
     */
    public boolean isAppFile;

    /**
     * Leaves every field at its default: null strings, size 0, isAppFile false.
     */
    public AudioBean() {
    }

    /**
     * Does not set isAppFile; callers set it separately when needed.
     */
    public AudioBean(String filePath, String fileName, String duration, String fileSize, String format, long size) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.duration = duration;
        this.fileSize = fileSize;
        this.format = format;
        this.size = size;
    }
}
