/*
 * Event with the playback service's position and total duration in milliseconds, consumed by
 * PlayMusicActivity.updateTime.
 */
package com.tools.audioeditor.event;

/**
 * 播放服务的当前位置和总时长，单位毫秒
 */
public class BackgroundPlayTime {
    public long position;
    public long duration;

    public BackgroundPlayTime(long position, long duration) {
        this.position = position;
        this.duration = duration;
    }
}
