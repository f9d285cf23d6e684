/*
 * Base ViewModel for tool screens that preview audio. It holds at most one MediaPlayer, built by
 * each playMusic call and released by stopPlay, plus a main-thread tick that reports the position.
 * A seek or speed chosen while no player is running is remembered and applied when playback next
 * starts.
 */
package com.tools.audioeditor.ui.viewmodel;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;

import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.event.PlayTime;
import com.tools.base.lib.base.AbsRepository;
import com.tools.base.lib.base.AbsViewModel;
import com.tools.base.lib.utils.LogerUtils;

/**
 * 带预览播放的 ViewModel：MediaPlayer 播放，播放中每 100 毫秒在 RxBus 上发送 PlayTime
 */
public class PlayMusicViewModel<T extends AbsRepository> extends AbsViewModel<T> {
    /**
     * A main-looper handler, so the tick and the player calls it makes run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mPlayer;
    /**
     * 播放倍速，0 表示未设置
     */
    private float mSpeed;
    /**
     * 未播放时 seekTo 的位置，下次 playMusic 从这里开始
     */
    private int mStartPos;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // The tick stops itself once playback pauses or ends; start() posts it again.
            if (isPlaying()) {
                RxBus.getDefault().post(new PlayTime(mPlayer.getCurrentPosition()));
                mHandler.postDelayed(this, 100);
            }
        }
    };

    public boolean playMusic(String path, MediaPlayer.OnCompletionListener listener) {
        // Any previous player is released first, so only one preview plays at a time.
        stopPlay();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            // The synchronous prepare blocks the calling thread while the file is opened.
            player.prepare();
            // A pending position from seekTo is used once and then cleared. For example,
            // seekTo(5000) with no player makes the next successful playMusic start at 5000 ms; a
            // failed prepare keeps the position for the next attempt.
            if (mStartPos > 0) player.seekTo(mStartPos);
            mStartPos = 0;
            // On natural completion the player is released before the caller's listener runs, so
            // isRunning is already false inside that callback.
            player.setOnCompletionListener(mp -> {
                stopPlay();
                if (listener != null) listener.onCompletion(mp);
            });
            mPlayer = player;
            start();
            return true;
        } catch (Exception e) {
            LogerUtils.d("播放失败=========" + path + ", " + e);
            mPlayer = null;
            player.release();
            return false;
        }
    }

    private void start() {
        mPlayer.start();
        // Applied on every start and resume, because a newly built player does not carry the
        // previous player's speed.
        applySpeed();
        // Removing before posting ensures that a resume never runs two tick loops.
        mHandler.removeCallbacks(mTick);
        mHandler.post(mTick);
    }

    private void applySpeed() {
        // A speed of 0 means unset, and the player keeps its normal rate. If the device rejects
        // the parameters, the failure is logged and playback continues.
        if (mSpeed > 0) {
            try {
                mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(mSpeed));
            } catch (Exception e) {
                LogerUtils.d("设置倍速失败=========" + e);
            }
        }
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    /**
     * 已开始播放（可能暂停中）
     */
    public boolean isRunning() {
        return mPlayer != null;
    }

    public void pause() {
        // The tick is removed even when not playing, so no stray position update follows a pause.
        if (isPlaying()) mPlayer.pause();
        mHandler.removeCallbacks(mTick);
    }

    public void resume() {
        // Restarts only an existing, paused player; with no player, nothing happens and playMusic
        // is needed.
        if (mPlayer != null && !mPlayer.isPlaying()) start();
    }

    public void seekTo(int ms) {
        // With a player the seek takes effect immediately; otherwise the position is stored for
        // the next playMusic.
        if (mPlayer != null) {
            mPlayer.seekTo(ms);
        } else {
            mStartPos = ms;
        }
    }

    public void setPlaySpeed(float speed) {
        mSpeed = speed;
        // When not playing, the new speed is only stored and takes effect on the next start.
        if (isPlaying()) applySpeed();
    }

    /**
     * 停止并释放播放器，之后仍可再次 playMusic
     */
    public void stopPlay() {
        mHandler.removeCallbacks(mTick);
        if (mPlayer != null) {
            MediaPlayer player = mPlayer;
            // The field is cleared before stop and release, so isPlaying and the tick never touch
            // a released player.
            mPlayer = null;
            try {
                // stop throws IllegalStateException in states where stopping is not allowed; the
                // exception is swallowed so release still runs.
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
        }
    }

    public void release() {
        stopPlay();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Releases the player when the owning screen's ViewModel is cleared.
        stopPlay();
    }
}
