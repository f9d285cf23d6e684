/*
 * Pair of start and end times, in seconds, for one audio segment.
 */
package com.tools.audioeditor.bean;

/**
 * 音频片段，单位秒
 */
public class AudioSegmentBean {
    public double start;
    public double end;

    public AudioSegmentBean(double start, double end) {
        this.start = start;
        this.end = end;
    }
}
