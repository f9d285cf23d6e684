/*
 * Runs FFmpeg and FFprobe through FFmpegKit and turns each run's result into FFmpegKitListener
 * calls. asyncCommand starts a background session. When a listener is given, exactly one of
 * onComplete, onCancel or onError follows when the session ends, and each statistics update is
 * passed on as onProgress while it runs. stopCommand cancels running sessions. hasAudioStream runs
 * a probe command built by FFmpegKitUtils and waits for its result.
 */
package com.tools.audioeditor.ffmpeg;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.FFmpegSessionCompleteCallback;
import com.arthenica.ffmpegkit.FFprobeKit;
import com.arthenica.ffmpegkit.FFprobeSession;
import com.arthenica.ffmpegkit.Log;
import com.arthenica.ffmpegkit.LogCallback;
import com.arthenica.ffmpegkit.ReturnCode;
import com.arthenica.ffmpegkit.SessionState;
import com.arthenica.ffmpegkit.Statistics;
import com.arthenica.ffmpegkit.StatisticsCallback;
import com.tools.base.lib.utils.LogerUtils;

import java.util.List;

public class FFmpegKitInvoke {

    /**
     * 停止命令
     */
    public static void stopCommand() {
        // With no session id, FFmpegKit cancels every running session, not only one started here,
        // so each such listener gets onCancel.
        FFmpegKit.cancel();
    }

    /**
     * 异步命令
     */
    public static void asyncCommand(String command, FFmpegKitListener listener) {
        // executeAsync returns at once, and the three callbacks below are called by FFmpegKit
        // rather than on the caller's stack, so a listener that touches UI must switch threads
        // itself.
        FFmpegKit.executeAsync(command, new FFmpegSessionCompleteCallback() {
            @Override
            public void apply(FFmpegSession session) {
                SessionState state = session.getState();
                ReturnCode returnCode = session.getReturnCode();
                if (listener != null) {
                    // Outcomes are checked in order: success, then cancel; anything else, a
                    // non-zero return code or a FAILED state, is an error.
                    if (ReturnCode.isSuccess(returnCode)) {
                        LogerUtils.d("asyncCommand=============================isSuccess");
                        listener.onComplete();
                    } else if (ReturnCode.isCancel(returnCode)) {
                        LogerUtils.d("asyncCommand=============================onCancel");
                        listener.onCancel();
                    } else {
                        LogerUtils.d("asyncCommand=============================FAILED");
                        listener.onError(session.getFailStackTrace());
                    }
                } else {
                    LogerUtils.d("asyncCommand=============================listener is null");
                }
                // This is logged for every outcome, including the case with no listener.
                LogerUtils.d("sampleuser", String.format("=========FFmpeg process exited with state %s and rc %s.%s", state, returnCode, session.getFailStackTrace()));

            }
        }, new LogCallback() {

            @Override
            public void apply(Log log) {
                // FFMPEG库日志回调，会有大量的FFMPEG打印
            }
        }, new StatisticsCallback() {
            @Override
            public void apply(Statistics statistics) {
                // 解析过程,返回的是已经解析的毫秒数
                if (listener != null) {
                    // Statistics time is a double in milliseconds, and the cast drops the
                    // fraction, so 1500.7 is reported as 1500.
                    listener.onProgress((int) statistics.getTime());
                }
            }
        });
    }

    /**
     * 是否有音频流
     */
    public static boolean hasAudioStream(String inputPath) {
        // Synchronous: this blocks the calling thread until FFprobe exits. The result is true when
        // FFprobe succeeded and reported a stream, and false for a null or empty log list.
        FFprobeSession session = FFprobeKit.execute(FFmpegKitUtils.hasAudioStream(inputPath));
        List<Log> logs = session.getLogs();
        // The probe's logs stand in for its output: an empty list is read as "no audio stream".
        return ReturnCode.isSuccess(session.getReturnCode()) && logs != null && !logs.isEmpty();
    }
}
