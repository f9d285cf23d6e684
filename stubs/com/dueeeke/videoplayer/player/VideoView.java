// Stand-in for DKVideoPlayer's VideoView (com.github.dueeeke.dkplayer): renders nothing, only holds the
// url and controller and reports the play states start() and release() imply.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class VideoView extends FrameLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 3;
    public static final int PLAYER_NORMAL = 10;
    private String mUrl;
    private OnStateChangeListener mListener;

    public VideoView(Context context) {
        super(context);
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setVideoController(View controller) {
        removeAllViews();
        if (controller != null) addView(controller);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mListener = listener;
    }

    /**
     * Ignored in this stub; the library's VideoView mutes its audio.
     */
    public void setMute(boolean mute) {
    }

    /**
     * Reports preparing, then playing, at once with no media prepared, unlike the library, which
     * prepares playback asynchronously.
     */
    public void start() {
        if (mUrl == null) return;
        setPlayState(STATE_PREPARING);
        setPlayState(STATE_PLAYING);
    }

    public void release() {
        setPlayState(STATE_IDLE);
    }

    private void setPlayState(int state) {
        if (mListener != null) mListener.onPlayStateChanged(state);
    }

    public interface OnStateChangeListener {
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }
}
