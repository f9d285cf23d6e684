/*
 * Lazily created singleton that scans two directories on a background thread and keeps the
 * resulting AudioBean list. It rescans whenever the string "get_audio_list" is posted on RxBus.
 * Readers poll isLoadComplete and then call getAudioList. A finished scan replaces the list in one
 * assignment, so a reader gets either the old list or the new one.
 */
package com.tools.audioeditor.ui.audiolist;

import android.os.Environment;
import android.text.TextUtils;

import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.utils.AudioBeanUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 音频列表：应用音频目录和系统音乐目录下的音频文件，收到 "get_audio_list" 时重新加载
 */
public class AudioListLoader {
    /**
     * Matched against the lowercased file name, so ".MP3" also counts.
     */
    private static final String[] SUFFIXES = {".mp3", ".wav", ".aac", ".m4a", ".flac", ".ogg", ".amr", ".wma"};

    /**
     * False from the start of each load until its thread has published the new list.
     */
    private volatile boolean mLoadComplete;
    private volatile List<AudioBean> mAudioList = new ArrayList<>();

    /**
     * Holder idiom: the instance, and therefore the first scan, is created on the first
     * getInstance call.
     */
    private static class Holder {
        private static final AudioListLoader sInstance = new AudioListLoader();
    }

    public static AudioListLoader getInstance() {
        return Holder.sInstance;
    }

    private AudioListLoader() {
        // Subscribes to reload requests, then starts the first scan.
        RxBus.getDefault().register(this);
        load();
    }

    public boolean isLoadComplete() {
        return mLoadComplete;
    }

    public List<AudioBean> getAudioList() {
        return mAudioList;
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void onAction(String action) {
        if (TextUtils.equals("get_audio_list", action)) {
            load();
        }
    }

    private void load() {
        // Cleared on the calling thread before the worker starts, so pollers wait for the new
        // result.
        mLoadComplete = false;
        ThreadUtils.startThread(() -> {
            List<AudioBean> list = new ArrayList<>();
            // Files from the app directory come first and are marked isAppFile; within each
            // directory, files are in File sort order, by path.
            addAudio(list, new File(SDCardUtils.getAduioPath()), true);
            addAudio(list, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), false);
            // The list is assigned before the flag. Both fields are volatile, so a reader that
            // sees mLoadComplete as true also sees this list.
            mAudioList = list;
            mLoadComplete = true;
        });
    }

    private static void addAudio(List<AudioBean> list, File dir, boolean isAppFile) {
        File[] files = dir.listFiles();
        // listFiles returns null for a missing or unreadable directory, which then adds nothing.
        if (files == null) return;
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            for (String suffix : SUFFIXES) {
                // Directories and non-matching files are skipped, and break stops at the first
                // matching suffix so each file is added once.
                if (file.isFile() && name.endsWith(suffix)) {
                    list.add(AudioBeanUtils.createAudioBean(file, isAppFile));
                    break;
                }
            }
        }
    }
}
