// Stand-in for FFmpegKit's Statistics (com.arthenica:ffmpeg-kit): processed time from -progress.
package com.arthenica.ffmpegkit;

public class Statistics {
    private final double time;

    public Statistics(double time) {
        this.time = time;
    }

    /** 已处理的毫秒数 */
    public double getTime() {
        return time;
    }
}
