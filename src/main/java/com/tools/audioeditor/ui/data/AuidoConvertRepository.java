/*
 * Converts a batch of audio files one at a time. convertAudio copies the caller's list, and
 * convertAudioList takes the head, builds an output path in the app audio folder and starts an
 * asynchronous FFmpeg conversion. From the listener's follow-up Runnable it then recurses on the
 * rest until the list is empty. Each file gets its own event under the "convert" tag.
 */
package com.tools.audioeditor.ui.data;

import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.ConvertAudioEvent;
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
 * 音频格式转换
 */
public class AuidoConvertRepository extends AbsRepository {

    public void convertAudio(List<AudioBean> list, String format, String sampleRate, String bitrate, int soundChannel) {
        // The copy keeps the caller's list intact, because convertAudioList removes one item per
        // step.
        List<AudioBean> files = new ArrayList<>(list);
        convertAudioList(files, format, sampleRate, bitrate, soundChannel);
    }

    /**
     * 音频转换
     */
    public void convertAudioList(List<AudioBean> list, String fileFormat, String sampleRate, String bitrate, int soundChannel) {
        // An empty list ends the chain, which is also how the recursion stops after the last file.
        if (list.isEmpty()) {
            return;
        }

        AudioBean audio = list.get(0);
        list.remove(audio);
        String filePath = audio.filePath;
        // Example: /x/song.wav with format "mp3" gives <audio dir>/<convert_format text>song.mp3,
        // and if that file exists, song(1).mp3.
        String outFile = SDCardUtils.getAduioPath() + "/" + AppApplication.getInstance().getString(R.string.convert_format) +
                FileUtils.getFileNameWithoutSuffix(filePath) + "." + fileFormat;
        int duplicateIndex = 0;
        File convertFile = new File(outFile);
        if (convertFile.exists()) {
            // Only the suffix (1) is tried, and duplicateIndex is never raised above 1.
            duplicateIndex = 1;
            outFile = SDCardUtils.getAduioPath() + "/" + AppApplication.getInstance().getString(R.string.convert_format) +
                    FileUtils.getFileNameWithoutSuffix(filePath) + "(" + duplicateIndex + ")." + fileFormat;

        }
        LogerUtils.d("音频转换===================format===" + fileFormat + "，sampleRate====" + sampleRate + ", bitrate===="  + bitrate);


        ConvertAudioEvent event = new ConvertAudioEvent();
        event.filePath = outFile;
        // The Runnable captures the shrinking list, so each callback continues with the files
        // still left.
        FFmpegKitInvoke.asyncCommand(FFmpegKitUtils.getConvertAudio(filePath, sampleRate, bitrate, outFile, soundChannel), new ResultEventListener(this, "convert", event,
                // 失败也接着转换下一个
                () -> convertAudioList(list, fileFormat, sampleRate, bitrate, soundChannel)));
    }
}
