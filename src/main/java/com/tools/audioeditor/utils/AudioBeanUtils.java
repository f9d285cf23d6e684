/*
 * Builds the AudioBean records the editor lists, either by probing a file on disk for its playing
 * time, size and suffix, or by copying an existing bean field by field. The file variant needs
 * MediaPlayer to read the duration, so it costs a prepare of the file.
 */
package com.tools.audioeditor.utils;

import com.tools.audioeditor.bean.AudioBean;

import java.io.File;
import java.util.Locale;

/**
 * 创建音频信息
 */
public class AudioBeanUtils {

    public static AudioBean createAudioBean(File file, boolean isAppFile) {
        String path = file.getAbsolutePath();
        // Milliseconds cut to whole seconds; a file MediaPlayer cannot read yields 0 and so shows
        // as 00:00:00.
        long seconds = ConvertMp3Utils.getAudioDuratioRorMediaPlayer(path) / 1000;
        // Always hours:minutes:seconds, e.g. 3725 s gives 01:02:05.
        String duration = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        // Bytes over 1048576, two decimals: 3145728 bytes gives 3.00MB.
        String fileSize = String.format(Locale.US, "%.2fMB", file.length() / 1048576f);
        // Format is the suffix without its dot, e.g. a.mp3 gives mp3; a name with no suffix gives
        // an empty format.
        AudioBean bean = new AudioBean(path, file.getName(), duration, fileSize, FileUtils.getFileSuffix(path).replace(".", ""), file.length());
        bean.isAppFile = isAppFile;
        return bean;
    }

    /**
     * 复制
     */
    public static AudioBean createAudioBean(AudioBean source) {
        AudioBean bean = new AudioBean(source.filePath, source.fileName, source.duration, source.fileSize, source.format, source.size);
        bean.isAppFile = source.isAppFile;
        return bean;
    }
}
