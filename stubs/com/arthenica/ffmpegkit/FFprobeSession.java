// Stand-in for FFmpegKit's FFprobeSession (com.arthenica:ffmpeg-kit): one run of Debian's ffprobe,
// whose report and messages are its logs.
package com.arthenica.ffmpegkit;

import java.util.Collections;

public class FFprobeSession extends FFmpegSession {

    FFprobeSession(String command) {
        super(Collections.singletonList("ffprobe"), true, command, null, null, null);
    }
}
