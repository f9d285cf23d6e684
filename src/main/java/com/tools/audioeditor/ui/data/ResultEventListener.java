/*
 * FFmpegKitListener that reports into one shared SeparateAudioEvent under a repository key. Each
 * outcome sets isFinish and posts the event. After a success or an error, it also runs the next
 * step, so a chain continues even when one command fails; after a cancel, the chain stops.
 */
package com.tools.audioeditor.ui.data;

import com.tools.audioeditor.event.SeparateAudioEvent;
import com.tools.audioeditor.ffmpeg.FFmpegKitListener;
import com.tools.base.lib.base.AbsRepository;

/**
 * 进度时 postData(key, event)；结束时（成功置 isSuccess）置 isFinish 再 postData，成功或失败后运行 next，取消则停止
 */
class ResultEventListener implements FFmpegKitListener {
    private final AbsRepository repository;
    private final String key;
    private final SeparateAudioEvent event;
    private final Runnable next;

    ResultEventListener(AbsRepository repository, String key, SeparateAudioEvent event, Runnable next) {
        this.repository = repository;
        this.key = key;
        this.event = event;
        this.next = next;
    }

    @Override
    public void onComplete() {
        // Set before end() posts, so the final event already carries isSuccess true; an error
        // leaves the field's previous value.
        event.isSuccess = true;
        end();
    }

    @Override
    public void onCancel() {
        event.isFinish = true;
        repository.postData(key, event);
    }

    @Override
    public void onError(String failStackTrace) {
        end();
    }

    @Override
    public void onProgress(int time) {
        event.current = time;
        repository.postData(key, event);
    }

    private void end() {
        // Reuses the cancel path to mark the event finished and post it, then runs next, which
        // therefore must not be null.
        onCancel();
        next.run();
    }
}
