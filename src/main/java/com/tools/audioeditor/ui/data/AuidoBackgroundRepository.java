/*
 * Builds a mono copy of an audio file with an FFmpeg "-ac 1" command run asynchronously, reporting
 * under the "separation" tag. A wait dialog is shown before the command starts and dismissed when
 * the listener reports completion or cancel. The output goes into the app audio folder with the
 * prefix 去背景_ and a name made available by FileNameUtils.
 */
package com.tools.audioeditor.ui.data;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.v3.WaitDialog;
import com.tools.audioeditor.R;
import com.tools.audioeditor.event.FFmpegProgressEvent;
import com.tools.audioeditor.ffmpeg.FFmpegKitCommandList;
import com.tools.audioeditor.ffmpeg.FFmpegKitInvoke;
import com.tools.audioeditor.ffmpeg.FFmpegKitUtils;
import com.tools.audioeditor.utils.FileNameUtils;
import com.tools.audioeditor.utils.FileUtils;
import com.tools.base.lib.base.AbsRepository;
import com.tools.base.lib.utils.HandlerUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SDCardUtils;

/**
 * 去除背景音
 */

public class AuidoBackgroundRepository extends AbsRepository {

    public void separationAudio(AppCompatActivity activity, String audioPath) {
        FFmpegProgressEvent event = new FFmpegProgressEvent();
        try {
            // Both Exception and Error from showing the dialog are caught and only logged, so a
            // dialog failure never stops the command below.
            WaitDialog.show(activity, R.string.audio_background_wait_message);
        } catch (Exception e) {
            e.printStackTrace();
            LogerUtils.d("Exception=============separationAudio================");
        } catch (Error e) {
            e.printStackTrace();
            LogerUtils.d("Error=================separationAudio============");
        }
        // availableFileName receives the full target path. Its result becomes both the FFmpeg
        // output path and the path on the event.
        event.fielPath = FileNameUtils.availableFileName(SDCardUtils.getAduioPath() + "/去背景_" + FileUtils.getFileNameWithSuffix(audioPath));
        // 混成单声道：只留左右声道共有的部分，两声道相异的背景声相互抵消
        FFmpegKitCommandList commands = new FFmpegKitCommandList();
        // Example: song.mp3 yields -i <song path> -ac 1 <audio dir>/去背景_song.mp3, with both paths
        // passed through escapePath.
        commands.append("-i").append(FFmpegKitUtils.escapePath(audioPath)).append("-ac").append("1")
                .append(FFmpegKitUtils.escapePath(event.fielPath));
        FFmpegKitInvoke.asyncCommand(commands.build(), new ProgressEventListener(this, "separation", event) {
            @Override
            public void onComplete() {
                // The parent's completion handling runs first, then onCancel is reused to close
                // the dialog.
                super.onComplete();
                onCancel();
            }

            /**
             * 结束（完成、失败或取消）时关闭等待框
             */
            @Override
            public void onCancel() {
                HandlerUtils.post(WaitDialog::dismiss);
            }
        });
    }
}
