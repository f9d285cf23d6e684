/*
 * Mutable progress record that ProgressEventListener updates and reposts as the same instance.
 */
package com.tools.audioeditor.event;

/**
 * FFmpeg 执行进度
 */
public class FFmpegProgressEvent {
    public boolean isFinish;
    public long total;
    public long current;
    public int percent;
    public String fielPath;
}
