/*
 * Changes the speed of an audio file through an asynchronous FFmpeg command that writes a new file
 * into the app audio folder and reports progress under the "adjust_speed" tag. It also sets up a
 * VideoView with a standard controller and plays a given path. The two methods share no state.
 */
package com.tools.audioeditor.ui.data;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videocontroller.component.CompleteView;
import com.dueeeke.videocontroller.component.ErrorView;
import com.dueeeke.videocontroller.component.GestureView;
import com.dueeeke.videocontroller.component.TitleView;
import com.dueeeke.videocontroller.component.VodControlView;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.PlayerUtils;
import com.tools.audioeditor.R;
import com.tools.audioeditor.event.FFmpegProgressEvent;
import com.tools.audioeditor.ffmpeg.FFmpegKitInvoke;
import com.tools.audioeditor.ffmpeg.FFmpegKitUtils;
import com.tools.audioeditor.utils.FileUtils;
import com.tools.base.lib.base.AbsRepository;
import com.tools.base.lib.utils.SDCardUtils;

/**
 * 音频变速
 */

public class AuidoAdjustSpeedRepository extends AbsRepository {

    /**
     * Adds nothing beyond the base constructor.
     */
    public AuidoAdjustSpeedRepository() {
        super();
    }

    public void adjustAudioSpeed(String path, double speed, String name) {
        FFmpegProgressEvent event = new FFmpegProgressEvent();
        // A name that contains a dot anywhere is used as is. Otherwise whatever getFileSuffix
        // returns for the source is appended directly, with no dot added here. Example: name
        // "fast" and path "/x/song.mp3" give <audio dir>/fast plus that suffix, while "my.song"
        // gets no suffix at all.
        event.fielPath = SDCardUtils.getAduioPath() + "/" + name + (name.contains(".") ? "" : FileUtils.getFileSuffix(path));
        // event.fielPath is set first because the same string is both the FFmpeg output path and
        // the path the listener reports.
        FFmpegKitInvoke.asyncCommand(FFmpegKitUtils.getSpeed(path, speed, event.fielPath), new ProgressEventListener(this, "adjust_speed", event));
    }

    public void playMusic(String path, VideoView videoView, Context context, VideoView.OnStateChangeListener listener) {
        // With no path or no view, the method returns before touching the player. The context is
        // not checked.
        if (TextUtils.isEmpty(path) || videoView == null) {
            return;
        }

        videoView.setUrl(path);
        // A new controller and new components are built on each call, and setVideoController below
        // replaces whatever controller the view had.
        StandardVideoController controller = new StandardVideoController(context);
        controller.setEnableOrientation(false);
        CompleteView completeView = new CompleteView(context);
        controller.addControlComponent(completeView);
        ErrorView errorView = new ErrorView(context);
        controller.addControlComponent(errorView);
        VodControlView vodControlView = new VodControlView(context);
        // The control bar is put into the player's normal state before it is attached.
        vodControlView.onPlayerStateChanged(VideoView.PLAYER_NORMAL);
        //隐藏全屏
        View fullScreen = vodControlView.findViewById(R.id.fullscreen);
        fullScreen.setVisibility(View.GONE);
        View totalTime = vodControlView.findViewById(R.id.total_time);
        // The cast requires the parent of total_time in the library layout to be a LinearLayout,
        // or a ClassCastException is thrown. The right margin becomes 16dp converted to pixels.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) totalTime.getLayoutParams();
        params.rightMargin = PlayerUtils.dp2px(context, 16);
        controller.addControlComponent(vodControlView);
        TitleView titleView = new TitleView(context);
        controller.addControlComponent(titleView);
        GestureView gestureView = new GestureView(context);
        controller.addControlComponent(gestureView);
        videoView.setVideoController(controller);
        // The listener is set just before start, so state changes caused by start reach it.
        videoView.setOnStateChangeListener(listener);
        videoView.start();
    }
}
