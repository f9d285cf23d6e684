/*
 * Mixes two audio files into outputPath via FFmpegKitUtils.blendAudio, with position passed
 * through unchanged, and reports the result under the "blend" tag.
 */
package com.tools.audioeditor.ui.data;

import com.tools.audioeditor.event.SeparateAudioEvent;
import com.tools.audioeditor.ffmpeg.FFmpegKitInvoke;
import com.tools.audioeditor.ffmpeg.FFmpegKitUtils;
import com.tools.base.lib.base.AbsRepository;

/**
 * 音频混合
 */

public class AuidoBlendRepository extends AbsRepository {

    public void blendAudio(String pathFirst, String pathSecond, String outputPath, int position) {
        SeparateAudioEvent event = new SeparateAudioEvent();
        event.filePath = outputPath;
        // The empty Runnable means nothing is chained after this command.
        FFmpegKitInvoke.asyncCommand(FFmpegKitUtils.blendAudio(pathFirst, pathSecond, outputPath, position), new ResultEventListener(this, "blend", event, () -> {
        }));
    }
}
