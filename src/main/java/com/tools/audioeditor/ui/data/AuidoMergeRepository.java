package com.tools.audioeditor.ui.data;

import com.tools.audioeditor.bean.AudioBean;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.event.FFmpegProgressEvent;
import com.tools.audioeditor.ffmpeg.FFmpegKitInvoke;
import com.tools.audioeditor.ffmpeg.FFmpegKitListener;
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
        event.fielPath = SDCardUtils.getAduioPath() + "/" + name + (name.contains(".") ? "" : "." + files.get(0).format);
        FFmpegKitInvoke.asyncCommand(FFmpegKitUtils.getMergeAudio(files, event.fielPath), new FFmpegKitListener() {
            @Override
            public void onComplete() {
                event.isFinish = true;
                postData("merge", event);
            }

            @Override
            public void onCancel() {
                RxBus.getDefault().post("dismiss");
            }

            @Override
            public void onError(String failStackTrace) {
                RxBus.getDefault().post("dismiss");
            }

            @Override
            public void onProgress(int time) {
                event.current = time;
                postData("merge", event);
            }
        });
    }
}
