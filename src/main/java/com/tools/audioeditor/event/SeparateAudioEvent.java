/*
 * Mutable progress and result record that ResultEventListener fills in and reposts.
 */
package com.tools.audioeditor.event;

/**
 * 音频提取/混合进度
 */
public class SeparateAudioEvent {
    public boolean isFinish;
    public boolean isSuccess;
    public long current;
    public String filePath;
}
