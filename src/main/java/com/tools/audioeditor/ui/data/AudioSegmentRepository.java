package com.tools.audioeditor.ui.data;

import com.tools.audioeditor.event.FFmpegProgressEvent;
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
    }

    /**
     * 按段数分割
     */
    public void segmentByCount(String path, List<String> duration, String outputFormat, String temp) {
        FFmpegProgressEvent event = new FFmpegProgressEvent();
    }
}
