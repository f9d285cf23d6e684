/*
 * Runs noise reduction on one audio file with the HAENoiseReductionFile SDK class and turns its
 * callbacks into app events. Progress and success post one reused FFmpegProgressEvent under the
 * "de_noise" tag, while failure and cancel post the string "dismiss" on RxBus. The current SDK
 * object is kept in a field so cancel and release can reach it from outside.
 */
package com.tools.audioeditor.ui.data;

import android.util.Log;

import com.huawei.hms.audioeditor.sdk.ChangeSoundCallback;
import com.huawei.hms.audioeditor.sdk.HAENoiseReductionFile;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.event.FFmpegProgressEvent;
import com.tools.base.lib.base.AbsRepository;

/**
 * 音频降噪
 */

public class AuidoDenoisingRepository extends AbsRepository {
    /**
     * Replaced on every denoiseAudio call, so cancel and release act only on the most recent
     * instance.
     */
    HAENoiseReductionFile haeNoiseReductionFile;



    public void cancel() {
        if (haeNoiseReductionFile != null) {
            haeNoiseReductionFile.cancel();
        }
    }

    public void release() {
        if (haeNoiseReductionFile != null) {
            haeNoiseReductionFile.release();
        }
    }

    public void denoiseAudio(String inputPath, String outputPath, String key) {
        Log.d("audio_dev", "音频降噪=========outPath==============" + outputPath + ", fileName=====" + key);
        haeNoiseReductionFile = new HAENoiseReductionFile();

        // One event object is changed and posted on every callback, so a receiver that keeps the
        // reference sees later values.
        FFmpegProgressEvent event = new FFmpegProgressEvent();

        haeNoiseReductionFile.applyAudioFile(inputPath, outputPath, key, new ChangeSoundCallback() {
            @Override
            public void onSuccess(String fielPath) {
                //降噪成功返回filePath
                Log.d("audio_dev", "降燥成功=======================" + fielPath);
                // Success sets every counter to 100 and takes the path the SDK hands back rather
                // than the one built below.
                event.isFinish = true;
                event.total = 100;
                event.current = 100;
                event.percent = 100;
                event.fielPath = fielPath;
                postData("de_noise", event);
                release();
            }

            @Override
            public void onProgress(int progress) {
                //降噪进度
                Log.d("audio_dev", "onProgress=======================" + progress);
                event.isFinish = false;
                event.total = 100;
                event.current = progress;
                event.percent = progress;
                // During progress the path is built as outputPath/key, which treats outputPath as
                // a folder and key as the file name.
                event.fielPath = outputPath + "/" + key;
                postData("de_noise", event);
            }

            @Override
            public void onFail(int errorCode) {
                //降噪失败
                Log.d("audio_dev", "降噪失败===========errorCode============" + errorCode);
                // errorCode is only logged, and receivers just get the bare "dismiss" string.
                RxBus.getDefault().post("dismiss");
                release();
            }

            @Override
            public void onCancel() {
                RxBus.getDefault().post("dismiss");
                //成功取消
                Log.d("audio_dev", "onCancel=======================");
                release();
            }
        });
    }


}
