/*
 * Static helpers that drive a dueeeke VideoView for one picked media item. initVideo sets the
 * source and builds a StandardVideoController from stacked UI components; mute and releaseVideo
 * act on the same view later and do nothing when it is null.
 */
package com.tools.audioeditor.playvideo;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videocontroller.component.CompleteView;
import com.dueeeke.videocontroller.component.ErrorView;
import com.dueeeke.videocontroller.component.GestureView;
import com.dueeeke.videocontroller.component.PrepareView;
import com.dueeeke.videocontroller.component.TitleView;
import com.dueeeke.videocontroller.component.VodControlView;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.PlayerUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.tools.audioeditor.R;

public class VideoPlayer {

  /**
   * Frees the player behind the view, for example when the screen goes away; a null view is
   * ignored.
   */
  public static void releaseVideo(VideoView videoView) {
    if (videoView != null) {
      videoView.release();
    }
  }

  /**
   * Switches sound off or on without stopping playback; a null view is ignored.
   */
  public static void mute(VideoView videoView, boolean mute) {
    if (videoView != null) {
      videoView.setMute(mute);
    }
  }

  /**
   * Expects a non-null videoView whenever localMedia is non-null, since the view is used without a
   * check.
   */
  public static void initVideo(LocalMedia localMedia, VideoView videoView, Activity activity) {
    // With no media item the view keeps whatever source and controller it had before.
    if(localMedia == null){
      return;
    }
    // The local file path is the play source, and the same path also feeds the thumbnail and the
    // title below.
    videoView.setUrl(localMedia.getPath());
    StandardVideoController controller = new StandardVideoController(activity);
    // Turning orientation handling off keeps the controller from rotating the screen.
    controller.setEnableOrientation(false);

    //准备播放界面
    PrepareView prepareView = new PrepareView(activity);
    ImageView thumb = prepareView.findViewById(R.id.thumb);
    thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
    // Glide loads the media file itself into the thumb, fitted whole inside the view by the scale
    // type set above.
    Glide.with(activity).load(localMedia.getPath()).into(thumb);
    prepareView.setClickStart();
    controller.addControlComponent(prepareView);

    //自动完成播放界面
    CompleteView completeView = new CompleteView(activity);
    controller.addControlComponent(completeView);

    //错误界面
    ErrorView errorView = new ErrorView(activity);
    controller.addControlComponent(errorView);

    //点播底部控制条
    VodControlView vodControlView = new VodControlView(activity);
    // Puts the bottom bar into its normal, non-fullscreen layout state before it is attached.
    vodControlView.onPlayerStateChanged(VideoView.PLAYER_NORMAL);
    // The fullscreen button is hidden, so the bar offers no way into fullscreen.
    vodControlView.findViewById(R.id.fullscreen).setVisibility(View.GONE);
    // The cast assumes total_time sits in a LinearLayout; its right margin is set to 16dp
    // converted to pixels for this screen.
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vodControlView.findViewById(R.id.total_time).getLayoutParams();
    layoutParams.rightMargin = PlayerUtils.dp2px(activity, 16.0F);
    controller.addControlComponent(vodControlView);

    //标题栏
    TitleView titleView = new TitleView(activity);
    controller.addControlComponent(titleView);

    //手势界面
    GestureView gestureView = new GestureView(activity);
    controller.addControlComponent(gestureView);
    // The title is set after the title view is built and added, using the media's file name.
    titleView.setTitle(localMedia.getFileName());
    // The controller is attached only after all six components are added, so the view gets the
    // full set at once.
    videoView.setVideoController(controller);
  }

}
