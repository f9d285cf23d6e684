/*
 * Joins several audio files into one through an asynchronous FFmpeg command, reporting under the
 * "merge" tag.
 */
package com.tools.audioeditor.ui.data;

import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.FFmpegProgressEvent;
import com.tools.audioeditor.ffmpeg.FFmpegKitInvoke;
import com.tools.audioeditor.ffmpeg.FFmpegKitUtils;
import com.tools.base.lib.base.AbsRepository;
import com.tools.base.lib.utils.SDCardUtils;

import java.util.List;

/**
 * 多音合并
 */

public class AuidoMergeRepository extends AbsRepository {

    public void audioMerge(List<AudioBean> files, String name) {
        FFmpegProgressEvent event = new FFmpegProgressEvent();
        // When name has no dot, the first file's format is appended, so the list must not be
        // empty. Example: name "mix" with first format mp3 gives <audio dir>/mix.mp3.
        event.fielPath = SDCardUtils.getAduioPath() + "/" + name + (name.contains(".") ? "" : "." + files.get(0).format);
        FFmpegKitInvoke.asyncCommand(FFmpegKitUtils.getMergeAudio(files, event.fielPath), new ProgressEventListener(this, "merge", event));
    }
}
