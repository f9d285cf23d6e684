/*
 * Event with the preview player's position in milliseconds, posted by PlayMusicViewModel's tick.
 */
package com.tools.audioeditor.event;

/**
 * 预览播放的当前时间，单位毫秒
 */
public class PlayTime {
    public long currentTime;

    public PlayTime(long currentTime) {
        this.currentTime = currentTime;
    }
}
