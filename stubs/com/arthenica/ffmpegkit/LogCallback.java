// Stand-in for FFmpegKit's LogCallback (com.arthenica:ffmpeg-kit): gets each ffmpeg stderr line.
package com.arthenica.ffmpegkit;

public interface LogCallback {
    void apply(Log log);
}
