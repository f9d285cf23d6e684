/*
 * Applies a fade-in, a fade-out or both to an audio file with FFmpeg afade filters. Each step
 * writes a file into the audio temp folder. On completion, a step either starts the next one or
 * posts a FadeInOrOutEvent with the final path on RxBus.
 */
package com.tools.audioeditor.ui.data;

import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.event.FadeInOrOutEvent;
import com.tools.audioeditor.ffmpeg.FFmpegKitCommandList;
import com.tools.audioeditor.ffmpeg.FFmpegKitInvoke;
import com.tools.audioeditor.ffmpeg.FFmpegKitUtils;
import com.tools.audioeditor.utils.FileUtils;
import com.tools.base.lib.base.AbsRepository;
import com.tools.base.lib.utils.SDCardUtils;

/**
 * 淡入淡出
 */
public class AuidoFadeRepository extends AbsRepository {

    /**
     * Selections and totalTime are whole seconds passed into afade's st and d. When both
     * selections are 0 or less, nothing runs and no event is posted.
     */
    public void fadeInOrOut(String originalAudioPath, int startSelection, int endSelection, int totalTime) {
        String tempPath;
        // Fade-in runs first and the fade-out, if any, then runs on its result.
        if (startSelection > 0) {
            tempPath = SDCardUtils.getAudioTempPath();
            String fadein = tempPath + "/fadein_" + FileUtils.getFileNameWithSuffix(originalAudioPath);
            execute(originalAudioPath, fadein, "afade=t=in:st=0:d=" + startSelection, () -> {
                if (endSelection > 0) {
                    // Example: totalTime 60 and endSelection 5 start the fade-out at 55 s for 5 s,
                    // reading the fadein_ file and writing FD_<name>.
                    fadeOut(fadein, tempPath + "/FD_" + FileUtils.getFileNameWithSuffix(originalAudioPath), totalTime - endSelection, endSelection);
                } else {
                    RxBus.getDefault().post(new FadeInOrOutEvent(true, fadein));
                }
            });
        } else if (endSelection > 0) {
            String fadeOutPath = SDCardUtils.getAudioTempPath() + "/FD_" + FileUtils.getFileNameWithSuffix(originalAudioPath);
            int fadeStart = totalTime - endSelection;
            // Without a fade-in, the fade-out reads the original file directly.
            fadeOut(originalAudioPath, fadeOutPath, fadeStart, endSelection);
        }
    }

    public void fadeOut(String originalAudioPath, String fadeOutPath, int fadeOutStart, int fadeTime) {
        execute(originalAudioPath, fadeOutPath, "afade=t=out:st=" + fadeOutStart + ":d=" + fadeTime,
                () -> RxBus.getDefault().post(new FadeInOrOutEvent(true, fadeOutPath)));
    }

    /**
     * 用滤镜 filter 处理音频（覆盖已有的输出），成功后运行 onComplete，失败或取消时发 "dismiss"
     */
    private void execute(String input, String output, String filter, Runnable onComplete) {
        FFmpegKitCommandList commands = new FFmpegKitCommandList();
        // Example: a 3 s fade-in on song.mp3 builds -y -i <song path> -af afade=t=in:st=0:d=3
        // <temp dir>/fadein_song.mp3.
        commands.append("-y").append("-i").append(FFmpegKitUtils.escapePath(input)).append("-af").append(filter)
                .append(FFmpegKitUtils.escapePath(output));
        FFmpegKitInvoke.asyncCommand(commands.build(), new ProgressEventListener(onComplete));
    }
}
