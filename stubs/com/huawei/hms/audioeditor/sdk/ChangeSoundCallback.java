// Stand-in for the HMS Audio Editor SDK's ChangeSoundCallback (com.huawei.hms:audio-editor-sdk).
package com.huawei.hms.audioeditor.sdk;

public interface ChangeSoundCallback {
    void onSuccess(String path);

    void onProgress(int progress);

    void onFail(int errorCode);

    void onCancel();
}
