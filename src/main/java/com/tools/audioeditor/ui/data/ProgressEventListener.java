/*
 * FFmpegKitListener with two modes, chosen by the constructor. Reporting mode mutates one shared
 * FFmpegProgressEvent and posts it to the repository under a key, both on progress and on
 * completion. Chaining mode reports nothing and only runs a follow-up step on completion.
 */
package com.tools.audioeditor.ui.data;

import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.event.FFmpegProgressEvent;
import com.tools.audioeditor.ffmpeg.FFmpegKitListener;
import com.tools.base.lib.base.AbsRepository;

/**
 * 把 FFmpeg 回调转成事件：进度和完成时 postData(key, event)，完成后运行 next；失败或取消时在 RxBus 发 "dismiss"
 */
class ProgressEventListener implements FFmpegKitListener {
    private final AbsRepository repository;
    private final String key;
    private final FFmpegProgressEvent event;
    private final Runnable next;

    /**
     * Reporting mode: no follow-up step runs after completion.
     */
    ProgressEventListener(AbsRepository repository, String key, FFmpegProgressEvent event) {
        this.repository = repository;
        this.key = key;
        this.event = event;
        this.next = null;
    }

    /**
     * Chaining mode: progress is ignored, and completion only runs next.
     */
    ProgressEventListener(Runnable next) {
        this.repository = null;
        this.key = null;
        this.event = null;
        this.next = next;
    }

    @Override
    public void onComplete() {
        // The same event object is mutated and reposted, so receivers hold the latest values on
        // one shared instance.
        if (event != null) {
            event.isFinish = true;
            repository.postData(key, event);
        }
        // Runs after the final event has been posted, so the next step starts only after
        // completion has been reported.
        if (next != null) {
            next.run();
        }
    }

    @Override
    public void onCancel() {
        RxBus.getDefault().post("dismiss");
    }

    @Override
    public void onError(String failStackTrace) {
        // An error is handled exactly like a cancel, and the stack trace is not used.
        onCancel();
    }

    @Override
    public void onProgress(int time) {
        // current holds the time value passed in by FFmpegKitListener.
        if (event != null) {
            event.current = time;
            repository.postData(key, event);
        }
    }
}
