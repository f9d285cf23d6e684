/*
 * Full player screen for a list of AudioBeans. The list and the chosen item arrive in a Bundle.
 * When MediaPlayerControllerManager supplies a connected MediaController, onCompleted loads the
 * whole list as MediaItems, starts at the chosen file and asks the manager for time updates.
 * BackgroundPlayTime events from RxBus drive the seek bar and time labels, and a Player.Listener
 * keeps the play button icon in step with playback.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.session.MediaController;

import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.BackgroundPlayTime;
import com.tools.audioeditor.playaudio.MediaItemUtils;
import com.tools.audioeditor.playaudio.mediasession.MediaPlayerControllerManager;
import com.tools.audioeditor.utils.TimeUtils;
import com.tools.base.lib.utils.IntentUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 播放音频：在列表中从所选音频开始播放
 */
public class PlayMusicActivity extends AppCompatActivity implements MediaPlayerControllerManager.MediaControllerBuildListener {
    private List<AudioBean> mAudioList;
    private AudioBean mAudioBean;
    private MediaController mController;
    private ImageView mPlayBtn;
    private TextView mPlayCurrTime;
    private TextView mPlayTotalTime;
    private SeekBar mSeekBar;

    /**
     * Kept in a field so that onDestroy can remove this same instance from the controller.
     */
    private final Player.Listener mPlayerListener = new Player.Listener() {
        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            mPlayBtn.setImageResource(isPlaying ? R.drawable.icon_pause : R.drawable.icon_play_app);
        }
    };

    /**
     * @param isFromList 是否从音频列表页进入（各工具都传 false），只随 bundle 保存
     */
    public static void start(Context context, List<AudioBean> list, AudioBean audioBean, boolean isFromList) {
        Bundle bundle = new Bundle();
        // The cast requires a Serializable List such as ArrayList; a list that is not Serializable
        // throws ClassCastException here.
        bundle.putSerializable("list", (Serializable) list);
        bundle.putSerializable("audioBean", audioBean);
        bundle.putBoolean("isFromList", isFromList);
        // Everything travels inside one nested Bundle under the extra key "bundle", which onCreate
        // reads back.
        IntentUtils.startActivity(context, PlayMusicActivity.class, bundle, "bundle");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_music);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        mAudioList = (List<AudioBean>) bundle.getSerializable("list");
        // Both values must be present: fileName is read on the next line, and the list is needed
        // once the controller connects.
        mAudioBean = (AudioBean) bundle.getSerializable("audioBean");
        ((TextView) findViewById(R.id.titleName)).setText(mAudioBean.fileName);
        mPlayBtn = findViewById(R.id.play);
        mPlayCurrTime = findViewById(R.id.currTime);
        mPlayTotalTime = findViewById(R.id.totalTime);
        mSeekBar = findViewById(R.id.seekBar);
        mPlayBtn.setOnClickListener(v -> {
            // Taps made before the controller connects are ignored.
            if (mController == null) return;
            if (mController.isPlaying()) {
                mController.pause();
            } else {
                // Once the queue has ended, play alone would not restart it, so playback first
                // seeks back to the default position.
                if (mController.getPlaybackState() == Player.STATE_ENDED) mController.seekToDefaultPosition();
                mController.play();
            }
        });
        RxBus.getDefault().register(this);
        // The manager hands over the controller through onCompleted, which may run later.
        MediaPlayerControllerManager.getInstance().addMediaControllerListener(this);
    }

    @Override
    public void onCompleted(MediaController controller) {
        // If the controller arrives after the activity is gone, nothing is attached or started.
        if (isDestroyed()) return;
        mController = controller;
        controller.addListener(mPlayerListener);
        MediaPlayerControllerManager manager = MediaPlayerControllerManager.getInstance();
        List<MediaItem> items = MediaItemUtils.createMediaItems(mAudioList);
        // 本地队列与控制器保持同一顺序
        manager.cleanAllMediaItems();
        manager.addMediaItems(items);
        // The start index comes from the manager's copy of the list. A negative index, meaning the
        // path was not found, is raised to 0, so playback starts at the first item at 0 ms.
        controller.setMediaItems(items, Math.max(0, manager.indexOfFirst(mAudioBean.filePath)), 0);
        controller.prepare();
        controller.play();
        // Starts the manager's time updates; onDestroy stops them again with stopUpdatePlayerTime.
        manager.updatePlayerTime();
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void updateTime(BackgroundPlayTime time) {
        // While the duration is 0 or less, the seek bar maximum and the total label keep their
        // previous values and only the position is updated.
        if (time.duration > 0) {
            mSeekBar.setMax((int) time.duration);
            // Milliseconds are narrowed to int, which covers up to about 24.8 days.
            mPlayTotalTime.setText(TimeUtils.formatTimeRorLong((int) time.duration));
        }
        mSeekBar.setProgress((int) time.position);
        mPlayCurrTime.setText(TimeUtils.formatTimeRorLong((int) time.position));
    }

    @Override
    protected void onDestroy() {
        RxBus.getDefault().unregister(this);
        // Stops the manager's time updates, because this screen will no longer show them.
        MediaPlayerControllerManager.getInstance().stopUpdatePlayerTime();
        if (mController != null) {
            mController.removeListener(mPlayerListener);
            // The controller is paused, not released, because it comes from the shared manager.
            mController.pause();
        }
        super.onDestroy();
    }
}
