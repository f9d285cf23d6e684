/*
 * Callback contract for one asynchronous FFmpeg run: a single final outcome plus repeated progress
 * updates in milliseconds.
 */
package com.tools.audioeditor.ffmpeg;

public interface FFmpegKitListener {

    /**
     * 完成
     */
    void onComplete();

    /**
     * 取消
     */
    void onCancel();

    /**
     * 错误
     */
    void onError(String failStackTrace);

    /**
     * 解析进度
     */
    void onProgress(int time);
}
