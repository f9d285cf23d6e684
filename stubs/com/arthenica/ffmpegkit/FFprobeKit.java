// Stand-in for FFmpegKit's FFprobeKit (com.arthenica:ffmpeg-kit): hands commands to Debian's ffprobe.
package com.arthenica.ffmpegkit;

public class FFprobeKit {

    public static FFprobeSession execute(String command) {
        FFprobeSession session = new FFprobeSession(command);
        session.run();
        return session;
    }
}
