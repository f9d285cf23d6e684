/*
 * Media3 session service that builds one ExoPlayer and one MediaSession in onCreate. Every
 * connecting controller receives that same session, and both objects are released when the service
 * is destroyed.
 */
package com.tools.audioeditor.service;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.session.MediaSession;
import androidx.media3.session.MediaSessionService;

/**
 * 后台播放服务，MediaPlayerControllerManager 的 MediaController 连接到这里
 */
public class PlayMusicService extends MediaSessionService {
    private ExoPlayer mPlayer;
    private MediaSession mMediaSession;

    @Override
    public void onCreate() {
        super.onCreate();
        mPlayer = new ExoPlayer.Builder(this).build();
        mMediaSession = new MediaSession.Builder(this, mPlayer).build();
    }

    @Override
    public MediaSession onGetSession(MediaSession.ControllerInfo controllerInfo) {
        return mMediaSession;
    }

    @Override
    public void onDestroy() {
        // The session is released before the player it wraps.
        mMediaSession.release();
        mPlayer.release();
        super.onDestroy();
    }
}
