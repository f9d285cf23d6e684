package com.tools.audioeditor.ui.data;

import com.tools.audioeditor.event.SeparateAudioEvent;
import com.tools.audioeditor.ffmpeg.FFmpegKitInvoke;
import com.tools.audioeditor.ffmpeg.FFmpegKitListener;
import com.tools.audioeditor.ffmpeg.FFmpegKitUtils;
import com.tools.base.lib.base.AbsRepository;

/**
 * 音频混合
 */

public class AuidoBlendRepository extends AbsRepository {

    public void blendAudio(String pathFirst, String pathSecond, String outputPath, int volumeFirst) {
        SeparateAudioEvent event = new SeparateAudioEvent();
        event.filePath = outputPath;
        FFmpegKitInvoke.asyncCommand(FFmpegKitUtils.blendAudio(pathFirst, pathSecond, outputPath, volumeFirst), new FFmpegKitListener() {
            @Override
            public void onComplete() {
                event.isSuccess = true;
                onCancel();
            }

            @Override
            public void onCancel() {
                event.isFinish = true;
                postData("blend", event);
            }

            @Override
            public void onError(String failStackTrace) {
                onCancel();
            }

            @Override
            public void onProgress(int time) {
                event.current = time;
                postData("blend", event);
            }
        });
    }
}
