/*
 * Splits one audio file into pieces, either by a fixed piece length or by a list of durations.
 * Both entry points build an FFmpeg command in FFmpegKitUtils and pass it to execute, which
 * records the expected first piece on the event and runs the command asynchronously under the
 * "segment" tag.
 */
package com.tools.audioeditor.ui.data;

import com.tools.audioeditor.event.FFmpegProgressEvent;
import com.tools.audioeditor.ffmpeg.FFmpegKitInvoke;
import com.tools.audioeditor.ffmpeg.FFmpegKitUtils;
import com.tools.base.lib.base.AbsRepository;

import java.util.List;

/**
 * 音频分割
 */
public class AudioSegmentRepository extends AbsRepository {

    /**
     * 按时间长度分割
     * @param path 文件路径
     * @param duration 分割时长
     */
    public void segmentByTime(String path, String temp, String outputFormat, String duration) {
        FFmpegProgressEvent event = new FFmpegProgressEvent();
        // The first piece is named from temp and the format. Example: temp "/cache/seg_" with
        // outputFormat "mp3" gives /cache/seg_0.mp3.
        execute(FFmpegKitUtils.segmentByTime(path, duration, temp, outputFormat), event, temp + "0." + outputFormat);
    }

    /**
     * 按段数分割
     */
    public void segmentByCount(String path, List<String> duration, String outputFormat, String temp) {
        // Here temp is the last parameter, while segmentByTime takes it second, so check argument
        // order when calling either one.
        FFmpegProgressEvent event = new FFmpegProgressEvent();
        execute(FFmpegKitUtils.segmentByCount(path, duration, temp, outputFormat), event, temp + "0." + outputFormat);
    }

    /**
     * 执行分割命令，fielPath 为第一段
     */
    private void execute(String cmd, FFmpegProgressEvent event, String fielPath) {
        event.fielPath = fielPath;
        FFmpegKitInvoke.asyncCommand(cmd, new ProgressEventListener(this, "segment", event));
    }
}
