// Stand-in for FFmpegKit's Log (com.arthenica:ffmpeg-kit): one ffmpeg stderr line.
package com.arthenica.ffmpegkit;

public class Log {
    private final String message;

    public Log(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
