/*
 * Event carrying the output file path of a finished cut.
 */
package com.tools.audioeditor.event;

/**
 * 剪辑完成，path 为输出文件
 */
public class AudioCutCompleteEvent {
    public String path;

    public AudioCutCompleteEvent(String path) {
        this.path = path;
    }
}
