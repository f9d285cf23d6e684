/*
 * Ends an FFmpeg job by opening the player on its output file. The file is wrapped in a one-item
 * list and the play screen is started on it. A refresh request then goes out on RxBus, the usage
 * count goes up, and the calling screen closes.
 */
package com.tools.audioeditor.ffmpeg;

import android.app.Activity;
import android.content.Context;

import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.ui.activity.PlayMusicActivity;
import com.tools.audioeditor.utils.AudioBeanUtils;
import com.tools.base.lib.utils.SettingUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 执行完ffmpeg后的操作
 */
public class FFmpegKitExecuteCompleteUtils {


    /**
     * 跳转到播放页面
     */
    public static void toPlayMusicActivity(Context context, String outputPath) {
        AudioBean audioBean = AudioBeanUtils.createAudioBean(new File(outputPath), true);
        List<AudioBean> audioBeanList = new ArrayList<>();
        audioBeanList.add(audioBean);
        // The context must be an Activity, because it is cast and finished after the player is
        // started.
        PlayMusicActivity.start(context, audioBeanList, audioBean, false);
        RxBus.getDefault().post("get_audio_list");

        SettingUtils.addUseCount();

        ((Activity) context).finish();
    }


}
