/*
 * Forwards denoise and cancel calls to its repository; on clearing, it releases the repository
 * first and then runs the inherited cleanup, which stops playback.
 */
package com.tools.audioeditor.ui.viewmodel;

import com.tools.audioeditor.ui.data.AuidoDenoisingRepository;

/**
 * 音频降噪，结果由仓库以 "de_noise" 发出
 */
public class AudioDenoisingViewModel extends PlayMusicViewModel<AuidoDenoisingRepository> {

    public void denoiseAudio(String inputPath, String outputPath, String key) {
        mRepository.denoiseAudio(inputPath, outputPath, key);
    }

    public void cancel() {
        mRepository.cancel();
    }

    @Override
    protected void onCleared() {
        mRepository.release();
        super.onCleared();
    }
}
