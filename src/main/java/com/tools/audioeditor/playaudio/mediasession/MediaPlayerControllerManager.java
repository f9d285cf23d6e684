/*
 * Process-wide holder of a media3 MediaController bound to PlayMusicService, plus a local mirror
 * of its playlist as MediaItems. The controller connects asynchronously when the singleton is
 * built. Callers receive it through addMediaControllerListener, which also stores it; until one
 * listener has fired, update and removeMediaItem leave the player alone. A playlist rebuild waits
 * on a worker thread until AudioListLoader finishes, then swaps both the player's list and the
 * mirror. An optional timer posts position and duration on RxBus every 10 ms until it is stopped
 * or released.
 */
package com.tools.audioeditor.playaudio.mediasession;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.media3.common.MediaItem;
import androidx.media3.session.MediaController;
import androidx.media3.session.SessionToken;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.BackgroundPlayTime;
import com.tools.audioeditor.playaudio.MediaItemUtils;
import com.tools.audioeditor.service.PlayMusicService;
import com.tools.audioeditor.ui.audiolist.AudioListLoader;
import com.tools.base.lib.utils.HandlerUtils;
import com.tools.base.lib.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

public class MediaPlayerControllerManager {

    /**
     * When the handler receives this message code, it posts a BackgroundPlayTime.
     */
    public static final int MESSAGE_UPDATE_TIME = 10001;

    private ListenableFuture<MediaController> mMediaControllerFuture;
    private MediaController mMediaController;

    private Timer timer;

    /**
     * Bound to the main looper, so ticks from the Timer thread become controller reads on the main
     * thread. mMediaController must already be set when the timer starts, or this throws
     * NullPointerException.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_UPDATE_TIME) {
                RxBus.getDefault().post(new BackgroundPlayTime(mMediaController.getCurrentPosition(), mMediaController.getDuration()));
            }
        }
    };


    /**
     * 播放队列
     */
    private List<MediaItem> playQueue = new ArrayList<>();


    /**
     * Holder idiom: the JVM builds the instance, and so starts the controller connection, once and
     * thread-safely on the first getInstance call.
     */
    private static class MediaPlayerHelperHolder {
        private final static MediaPlayerControllerManager sInstance = new MediaPlayerControllerManager();
    }

    public static MediaPlayerControllerManager getInstance() {
        return MediaPlayerHelperHolder.sInstance;
    }


    private MediaPlayerControllerManager() {
        // 初始化播放服务
        initMediaController();
    }

    /**
     * 初始化播放服务，跟Service进行绑定
     */
    private void initMediaController() {
        SessionToken sessionToken = new SessionToken(AppApplication.getInstance(), new ComponentName(AppApplication.getInstance(), PlayMusicService.class));
        // buildAsync returns at once. The future completes when PlayMusicService's session accepts
        // the connection; it is read in addMediaControllerListener and released in release.
        mMediaControllerFuture = new MediaController.Builder(AppApplication.getInstance(), sessionToken).buildAsync();
    }

    /**
     * Linear search by mediaId in the local mirror, not in the player. It returns -1 for null or
     * no match, and with duplicate ids the lowest index wins.
     */
    public int indexOfFirst(MediaItem mediaItem) {
        if (mediaItem != null) {
            for (int i = 0; i < playQueue.size(); i++) {
                if (TextUtils.equals(playQueue.get(i).mediaId, mediaItem.mediaId)) {
                    return i;
                }
            }
        }
        return -1;
    }


    /**
     * Same search by an id string; a null or empty id returns -1 without scanning.
     */
    public int indexOfFirst(String mediaId) {
        if (!TextUtils.isEmpty(mediaId)) {
            for (int i = 0; i < playQueue.size(); i++) {
                if (TextUtils.equals(playQueue.get(i).mediaId, mediaId)) {
                    return i;
                }
            }
        }
        return -1;
    }


    /**
     * 开始更新播放时间
     */
    public void updatePlayerTime() {
        // A timer that is already running is kept, so repeated calls do not stack tickers.
        if (timer != null) {
            return;
        }

        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MESSAGE_UPDATE_TIME);
            }
        };
        // The timer ticks from time 0 every 10 ms, about 100 bus posts a second, until
        // stopUpdatePlayerTime or release cancels it.
        timer.schedule(timerTask, 0, 10);
    }

    /**
     * 停止更新播放时间
     */
    public void stopUpdatePlayerTime() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    /**
     * 清空所有数据
     */
    public void cleanAllMediaItems() {
        // Only the mirror is cleared; the player's own list is left as it is.
        playQueue.clear();
    }

    public void removeMediaItem(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            // The mirror index is reused as the player index, which is correct only while both
            // lists hold the same items in the same order. Only the first match is removed, and
            // the break stops the loop on the list that just shrank.
            for (int i = 0; i < playQueue.size(); i++) {
                MediaItem mediaItem = playQueue.get(i);
                if (TextUtils.equals(mediaItem.mediaId, filePath)) {
                    playQueue.remove(mediaItem);
                    if (mMediaController != null) {
                        try {
                            // Player errors, such as an index out of range, are printed and
                            // swallowed, so the mirror removal still stands.
                            mMediaController.removeMediaItem(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
            }
        }
    }

    public void removeMediaItems(List<AudioBean> list) {
        if (list != null && !list.isEmpty()) {
            for (AudioBean audioBean : list) {
                // Each bean is matched by its filePath against the mediaId; a null or empty list
                // does nothing.
                removeMediaItem(audioBean.filePath);
            }
        }
    }


    /**
     * 更新播放列表
     */
    public void updatePlayAudioList() {
        ThreadUtils.startThread(() -> {
            try {
                // The check runs on a worker thread. If loading has not finished, the code polls
                // every 50 ms (first check after 50 ms), and the poll cancels itself once loading
                // is done. There is no timeout.
                if (!AudioListLoader.getInstance().isLoadComplete()) {
                    Timer timer = new Timer();
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            if (AudioListLoader.getInstance().isLoadComplete()) {
                                timer.cancel();
                                // 更新MediaItem
                                update();
                            }
                        }
                    };
                    timer.schedule(timerTask, 50, 50);

                } else {
                    // 更新MediaItem
                    update();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 更新MediaItem
     */
    private void update() {
        // Rebuilds the whole playlist. The playing item and its position are kept only while
        // playing; a paused player restarts at 0 on the first item.
        List<AudioBean> audioBeanList = AudioListLoader.getInstance().getAudioList();
        if (audioBeanList != null && !audioBeanList.isEmpty()) {
            // The MediaItems are built on the worker thread, and only the controller calls are
            // posted through HandlerUtils. A null or empty list leaves the player unchanged.
            List<MediaItem> mediaItemList = MediaItemUtils.createMediaItems(audioBeanList);
            HandlerUtils.post(() -> {
                if (mMediaController != null) {
                    long position = 0;
                    MediaItem current = null;
                    if (mMediaController.isPlaying()) {
                        position = mMediaController.getCurrentPosition();
                        current = mMediaController.getCurrentMediaItem();
                    }

                    // The player and the mirror are both cleared and then refilled with the same
                    // list, so mirror indices keep matching player indices for removeMediaItem.
                    mMediaController.clearMediaItems();

                    MediaPlayerControllerManager.getInstance().cleanAllMediaItems();
                    mMediaController.addMediaItems(mediaItemList);

                    // addMediaItems inserts at the front, but right after the clear that is simply
                    // the whole list in order.
                    MediaPlayerControllerManager.getInstance().addMediaItems(mediaItemList);

                    // The playing item keeps its position at its place in the new list, found by
                    // mediaId in the queue just refilled.
                    int index = indexOfFirst(current);
                    // position > 0 skips the seek when nothing was playing. If the playing item is
                    // missing from the new list, index is -1 and no seek is made.
                    if (position > 0 && index >= 0) {
                        mMediaController.seekTo(index, position);
                    }
                }
            });
        }
    }


    /**
     * 替换MediaItem
     */
    public void replaceMediaItem(int index, MediaItem mediaItem) {
        // Replaces an item by mirror index only; the player's list is untouched, and an index out
        // of range throws IndexOutOfBoundsException.
        playQueue.set(index, mediaItem);
    }


    public void addMediaItem(MediaItem mediaItem) {
        // New items go to the front of the mirror, index 0, not the end.
        playQueue.add(0, mediaItem);
    }

    public void addMediaItems(List<MediaItem> mediaItems) {
        playQueue.addAll(0, mediaItems);
    }


    /**
     * If the controller is already connected, the listener runs at once on the caller's thread.
     * Otherwise it runs when the future completes, through directExecutor on whichever thread
     * completes it, and the controller is stored then. A failed connection is only printed, and
     * that listener is never called.
     */
    public void addMediaControllerListener(MediaControllerBuildListener mediaControllerBuildListener) {
        if (mMediaController != null) {
            mediaControllerBuildListener.onCompleted(mMediaController);
        } else {
            mMediaControllerFuture.addListener(() -> {
                try {
                    mMediaController = mMediaControllerFuture.get();
                    if (mediaControllerBuildListener != null) {
                        mediaControllerBuildListener.onCompleted(mMediaController);
                    }
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                }
            }, MoreExecutors.directExecutor());
        }
    }


    public interface MediaControllerBuildListener {
        void onCompleted(MediaController mediaController);
    }


    /**
     * Empties the mirror, stops the time ticker, and drops pending handler messages. Releasing the
     * future also disconnects any controller it produced.
     */
    public void release() {
        playQueue.clear();

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeCallbacksAndMessages(null);

        MediaController.releaseFuture(mMediaControllerFuture);
    }


}
