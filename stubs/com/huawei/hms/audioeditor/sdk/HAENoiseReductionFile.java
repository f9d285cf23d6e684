// Stand-in for the HMS Audio Editor SDK's HAENoiseReductionFile (com.huawei.hms:audio-editor-sdk):
// noise reduction handed to ffmpeg's afftdn filter through the FFmpegKit stand-in.
package com.huawei.hms.audioeditor.sdk;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.Log;
import com.arthenica.ffmpegkit.ReturnCode;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HAENoiseReductionFile {
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private volatile boolean cancelled;
    private volatile long durationMs;
    private FFmpegSession session;

    public void applyAudioFile(String inAudioPath, String outDir, String name, ChangeSoundCallback callback) {
        cancelled = false;
        durationMs = 0;
        int dot = inAudioPath.lastIndexOf('.');
        String suffix = dot > inAudioPath.lastIndexOf('/') && dot >= 0 ? inAudioPath.substring(dot) : "";
        String outPath = new File(outDir, name + suffix).getAbsolutePath();
        int[] last = {-1};
        session = FFmpegKit.executeAsync("-y -i " + quote(inAudioPath) + " -af afftdn " + quote(outPath), s -> {
            if (cancelled || ReturnCode.isCancel(s.getReturnCode())) {
                callback.onCancel();
            } else if (ReturnCode.isSuccess(s.getReturnCode())) {
                callback.onProgress(100);
                callback.onSuccess(outPath);
            } else {
                // The failure code passed on is ffmpeg's exit code, not one of the SDK's own error
                // codes.
                callback.onFail(s.getReturnCode().getValue());
            }
        }, (Log log) -> {
            Matcher m = DURATION.matcher(log.getMessage());
            if (durationMs == 0 && m.find()) {
                durationMs = (long) ((Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60
                        + Double.parseDouble(m.group(3))) * 1000);
            }
        }, statistics -> {
            if (durationMs <= 0 || cancelled) return;
            int progress = (int) Math.min(99, Math.max(0, statistics.getTime() * 100 / durationMs));
            if (progress != last[0]) {
                last[0] = progress;
                callback.onProgress(progress);
            }
        });
    }

    private static String quote(String path) {
        return "\"" + path.replace("\"", "\\\"") + "\"";
    }

    /** 取消降噪，结束后回调 onCancel */
    public void cancel() {
        cancelled = true;
        if (session != null) {
            session.cancel();
        }
    }

    public void release() {
        session = null;
    }
}
