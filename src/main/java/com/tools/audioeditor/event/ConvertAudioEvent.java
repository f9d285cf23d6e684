package com.tools.audioeditor.event;

/**
 * 格式转换进度
 */
public class ConvertAudioEvent {
    public boolean isFinish;
    public boolean isSuccess;
    public long current;
    public String filePath;
}
