/*
 * Event reporting the saved cut file's path and whether saving succeeded.
 */
package com.tools.audioeditor.event;

/**
 * 剪辑文件保存结果
 */
public class CutAudioEvent {
    public String path;
    public boolean isSuccess;

    public CutAudioEvent(String path, boolean isSuccess) {
        this.path = path;
        this.isSuccess = isSuccess;
    }
}
