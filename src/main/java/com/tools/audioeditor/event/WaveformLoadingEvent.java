/*
 * Carries one waveform-loading update as three public ints: a type code, a progress count and a
 * total.
 */
package com.tools.audioeditor.event;

public class WaveformLoadingEvent {
    public int type;
    public int progress;
    public int total;

    public WaveformLoadingEvent() {

    }

    public WaveformLoadingEvent(int type, int progress, int total) {
        this.type = type;
        this.progress = progress;
        this.total = total;
    }
}
