/*
 * Extracts audio from video files. It handles either a picked batch, processed one file at a time,
 * or a single video with optional start and end times. Each command comes from
 * FFmpegKitUtils.getAudioFromVideo and runs through execute, which reports under the "separate"
 * tag with a SeparateAudioEvent carrying the output path. The batch continues from the listener's
 * follow-up Runnable with the remaining list.
 */
package com.tools.audioeditor.ui.data;

import android.text.TextUtils;

import com.luck.picture.lib.entity.LocalMedia;
import com.tools.audioeditor.event.SeparateAudioEvent;
import com.tools.audioeditor.ffmpeg.FFmpegKitInvoke;
import com.tools.audioeditor.ffmpeg.FFmpegKitUtils;
import com.tools.audioeditor.utils.FileUtils;
import com.tools.base.lib.base.AbsRepository;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SDCardUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 音频提取
 */
public class SeparateAudioRepository extends AbsRepository {

    public void separateAudioList(List<LocalMedia> list, String format) {
        // The list is copied because separateAudio removes each item as it starts it, leaving the
        // caller's list untouched.
        List<LocalMedia> localMedias = new ArrayList<>(list);
        separateAudio(localMedias, format);
    }

    /**
     * 音频提取
     */
    private void separateAudio(List<LocalMedia> list, String format) {
        // An empty list ends the batch chain.
        if (list.isEmpty()) {
            return;
        }
        LocalMedia first = list.get(0);
        list.remove(first);
        // format is used as the extension. Example: a.mp4 with "mp3" gives <audio dir>/a.mp3.
        String path = SDCardUtils.getAduioPath() +"/" + FileUtils.getFileNameWithoutSuffix(first.getRealPath()) + "." + format;
        String temp = "";
        File file = new File(path);
        if (file.exists()) {
            // Example: if <audio dir>/a.mp3 exists, the output becomes <audio dir>/a(1).mp3.
            temp = "(1)";
            path = SDCardUtils.getAduioPath() +"/" + FileUtils.getFileNameWithoutSuffix(first.getRealPath()) + temp + "." + format;
        }
        SeparateAudioEvent event = new SeparateAudioEvent();
        event.filePath = path;
        // Empty start and end strings request the whole track, the case the public overload logs
        // as full audio. The Runnable restarts on the remaining items.
        execute(FFmpegKitUtils.getAudioFromVideo(first.getRealPath(), "", "", path), event, () -> separateAudio(list, format));
    }




    /**
     * 提取全部或部分音频
     */
    public void separateAudio(String video, String audioOutPutPath, String startTime, String endTime) {
        SeparateAudioEvent event = new SeparateAudioEvent();
        // Only the log line depends on the times. The same command builder handles both whole and
        // partial extraction.
        if (TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)) {
            LogerUtils.d("音频提取=============================全部音频");
        } else {
            LogerUtils.d("音频提取=============================提取部分");
        }
        event.filePath = audioOutPutPath;
        // The Runnable is empty, so nothing is chained after a single extraction.
        execute(FFmpegKitUtils.getAudioFromVideo(video, startTime, endTime, audioOutPutPath), event, () -> {
        });
    }

    /**
     * 执行提取命令，结束后（失败也）运行 next，取消则停止
     */
    private void execute(String cmd, SeparateAudioEvent event, Runnable next) {
        FFmpegKitInvoke.asyncCommand(cmd, new ResultEventListener(this, "separate", event, next));
    }

}
