/*
 * Reads an audio file's length through a throwaway MediaPlayer and formats timestamps for output
 * file names.
 */
package com.tools.audioeditor.utils;

import android.media.MediaPlayer;

import com.tools.base.lib.utils.LogerUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 音频信息
 */
public class ConvertMp3Utils {

    /**
     * 音频时长（毫秒），失败为0
     */
    public static long getAudioDuratioRorMediaPlayer(String path) {
        MediaPlayer player = new MediaPlayer();
        try {
            // Any failure from setDataSource, prepare or getDuration lands in the catch and gives
            // 0.
            player.setDataSource(path);
            player.prepare();
            return player.getDuration();
        } catch (Exception e) {
            LogerUtils.d("获取时长失败：" + path + " " + e);
            return 0;
        } finally {
            // Runs on both the success and the failure path, so the player is freed either way.
            player.release();
        }
    }

    public static String getStrDate(long millis) {
        // Digits for year, month, day, then an underscore, then hour, minute and second, in a
        // fixed locale.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(millis));
    }
}
