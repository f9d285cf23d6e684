/*
 * Splits one audio file into pieces, either every N seconds or into N equal parts, and lets the
 * user preview it first. The AudioBean comes from the intent bundle, and its media-player duration
 * sets both the total-time label and the progress bar maximum. The radio group sets segmentType,
 * and segment() uses it to pick one of two FFmpeg command builders. Both builders share the same
 * asynchronous progress, cancel and error handling, and on success open the output ending in "0".
 * Playback goes through the view model, position updates arrive as bus events, and closing the
 * screen releases the player.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.PlayTime;
import com.tools.audioeditor.ffmpeg.FFmpegKitExecuteCompleteUtils;
import com.tools.audioeditor.ffmpeg.FFmpegKitInvoke;
import com.tools.audioeditor.ffmpeg.FFmpegKitListener;
import com.tools.audioeditor.ffmpeg.FFmpegKitUtils;
import com.tools.audioeditor.ui.dialog.BuyVipDialog;
import com.tools.audioeditor.ui.dialog.FFmpegExecuteProgressDialog;
import com.tools.audioeditor.ui.viewmodel.AudioSegmentViewModel;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.audioeditor.utils.DialogUtils;
import com.tools.audioeditor.utils.FileUtils;
import com.tools.audioeditor.utils.StringUtils;
import com.tools.audioeditor.utils.TimeUtils;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.SelectorUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频分段
 */
public class AudioSegmentActivity extends AbsLifecycleActivity<AudioSegmentViewModel> implements View.OnClickListener, MediaPlayer.OnCompletionListener {

    @Override
    protected int getLayoutView() {
        return R.layout.activity_segment;
    }

    ImageView mBack;
    ProgressBar mProgressBar;
    TextView mPlayTotalTime;
    TextView mPlayCurrTime;
    ImageView mPlayBtn;
    TextView mSaveBtn;
    TextView mFileName;

    /**
     * Length in milliseconds as read by the media player. It is the progress bar maximum and the
     * dividend for the by-count split.
     */
    private long mAudioTotalTime;
    private AudioBean mAudioBean;
    private TextView mSegmentDes;
    private TextView mSecond;
    private EditText mEditor;
    private RadioGroup mGroup;

    private final FFmpegExecuteProgressDialog mProgressDialog = new FFmpegExecuteProgressDialog();

    // 0:分段时长 1:分段个数
    private int segmentType = 0;

    /**
     * This overload passes no bundle, so initView finds no AudioBean, shows a toast and closes the
     * screen.
     */
    public static void start(Context context) {
        IntentUtils.startActivity(context, AudioSegmentActivity.class);
    }
    public static void start(Context context, AudioBean audioBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("audioBean", audioBean);
        IntentUtils.startActivity(context, AudioSegmentActivity.class, bundle, "bundle");
    }

    @Override
    public void initView() {
        // Without an AudioBean there is nothing to split, so the screen ends before any view is
        // looked up.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) mAudioBean = (AudioBean) bundle.getSerializable("audioBean");
        if (mAudioBean == null) {
            ToastUtils.showShort(this, R.string.get_audio_fail);
            finish();
            return;
        }

        mBack = findViewById(R.id.back);
        mSaveBtn = findViewById(R.id.savebtn);
        mFileName = findViewById(R.id.filename);
        mPlayBtn = findViewById(R.id.play);
        mPlayCurrTime = findViewById(R.id.currTime);
        mPlayTotalTime = findViewById(R.id.totalTime);
        mProgressBar = findViewById(R.id.progressBar);
        mSegmentDes = findViewById(R.id.segmentDes);
        mSecond = findViewById(R.id.second);
        mEditor = findViewById(R.id.editor);
        mBack.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        SelectorUtils.selectorBackground(R.color.color_27FCB5, R.color.color_24AD9D, R.color.white, R.color.white, 5, mSaveBtn);
        mBack.setVisibility(View.VISIBLE);
        mFileName.setText(getString(R.string.file_name, mAudioBean.fileName));
        // The duration is kept in milliseconds for the progress bar, while setDuration receives
        // whole seconds for the label.
        mAudioTotalTime = ConvertMp3Utils.getAudioDuratioRorMediaPlayer(mAudioBean.filePath);
        setDuration((int) (mAudioTotalTime / 1000));
        mProgressBar.setMax((int) mAudioTotalTime);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            findViewById(R.id.rootView).setFitsSystemWindows(true);
        }

        mGroup = findViewById(R.id.radioGroup);
        // Switching the mode only changes segmentType and the labels. The seconds unit is hidden
        // in count mode because the field then holds a number of parts.
        mGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.byTime) {
                LogerUtils.d("选中了===============================按时长分段");
                segmentType = 0;
                mSegmentDes.setText(R.string.every_file);
                mSecond.setVisibility(View.VISIBLE);
            } else if (checkedId == R.id.byCount) {
                LogerUtils.d("选中了===============================按个数分段");
                segmentType = 1;
                mSegmentDes.setText(R.string.audio_count);
                mSecond.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Outputs are named "分段_" plus the source name without its extension. Any playback is stopped
     * before the command starts.
     */
    public void segment() {
        String newFileName = "分段_" + FileUtils.getFileNameWithoutSuffix(mAudioBean.filePath);
        if (mViewModel.isRunning()) mViewModel.stopPlay();
        String value = mEditor.getText().toString().trim();
        // In time mode the field text is passed to the command builder as typed, without being
        // parsed here.
        if (segmentType == 0) {
            if (TextUtils.isEmpty(value)) {
                ToastUtils.showShort(this, R.string.input_file_time, 2, 0, 0);
                return;
            }
            // The save path ends in "_". The completion handlers expect the first piece at this
            // prefix plus "0." and the format.
            String savePath = SDCardUtils.getAduioPath() + "/" + newFileName + "_";
            executeCmdByTime(mAudioBean.filePath, value, savePath, mAudioBean.format);
        } else {
            // A count of zero would divide by zero below, so it is asked for again like an empty one.
            if (TextUtils.isEmpty(value) || Integer.parseInt(value) == 0) {
                ToastUtils.showShort(this, R.string.input_audio_count, 2, 0, 0);
                return;
            }
            List<String> segmentList = new ArrayList<>();
            int count = Integer.parseInt(value);
            // Integer division throughout. For example, 100500 ms and a count of 3 give 100 / 3 =
            // 33. The loop then adds cut points "33" and "66" seconds, so the third piece takes
            // the remainder. A count of 1 gives no cut points.
            int segmentPoint = (int) (mAudioTotalTime / 1000 / count);
            int segmentSecond = segmentPoint;
            for (int i = 0; i < count - 1; i++) {
                segmentList.add(segmentPoint + "");
                segmentPoint = segmentPoint + segmentSecond;
            }
            String savePath = SDCardUtils.getAduioPath() + "/" + newFileName + "_";
            executeCmdByCount(mAudioBean.filePath, segmentList, savePath, mAudioBean.format);
        }
        // The same cancel flow as the progress dialog: closing it stops the running command. It is
        // shown after the empty-field checks; the command's callbacks reach the UI thread after this.
        mProgressDialog.showProgressDialog(this, getString(R.string.volume_adding), () -> DialogUtils.showCancelDialog(this, () -> {
            mProgressDialog.dismiss();
            FFmpegKitInvoke.stopCommand();
        }));

    }

    /**
     * The progress total is taken from the bean's duration string through TimeUtils, not from
     * mAudioTotalTime.
     */
    public void executeCmdByTime(String filePath, String time, String savePath, String format) {
        String cmd =  FFmpegKitUtils.segmentByTime(filePath, time, savePath, format);
        LogerUtils.d("cmd========音频分段=====================" + cmd);
        FFmpegKitInvoke.asyncCommand(cmd, new FFmpegKitListener() {
            @Override
            public void onComplete() {
                LogerUtils.d("按时长分段=============================完成");
                runOnUiThread(() -> {
                    mProgressDialog.dismiss();
                    // For example, a savePath of ".../分段_song_" and a format of "mp3" open
                    // ".../分段_song_0.mp3", the first piece.
                    String currPath = savePath + "0." + format;
                    FFmpegKitExecuteCompleteUtils.toPlayMusicActivity(mContext, currPath);
                });
            }

            @Override
            public void onProgress(int progress) {
                runOnUiThread(() -> mProgressDialog.updateProgress(progress, TimeUtils.getMsFromTime(mAudioBean.duration)));
            }

            @Override
            public void onCancel() {
                runOnUiThread(() -> {
                    LogerUtils.d("按时长分段==========已取消===================");
                    mProgressDialog.dismiss();
                    ToastUtils.showShort(AppApplication.getInstance(), "已取消");
                });
            }

            @Override
            public void onError(String msg) {
                runOnUiThread(() -> {
                    LogerUtils.d("按时长分段==========失败===================");
                    mProgressDialog.dismiss();
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.segment_error));
                });
            }
        });
    }

    /**
     * Same callback flow as executeCmdByTime, but the command cuts at the listed second offsets
     * instead of a fixed length.
     */
    public void executeCmdByCount(String filePath, List<String> segmentList, String savePath, String format) {
        String cmd =  FFmpegKitUtils.segmentByCount(filePath, segmentList, savePath, format);
        LogerUtils.d("cmd========按个数分段=====================" + cmd);
        FFmpegKitInvoke.asyncCommand(cmd, new FFmpegKitListener() {
            @Override
            public void onComplete() {
                LogerUtils.d("按个数分段=============================完成");
                runOnUiThread(() -> {
                    mProgressDialog.dismiss();
                    String currPath = savePath + "0." + format;
                    FFmpegKitExecuteCompleteUtils.toPlayMusicActivity(mContext, currPath);
                });
            }

            @Override
            public void onProgress(int progress) {
                runOnUiThread(() ->  mProgressDialog.updateProgress(progress, TimeUtils.getMsFromTime(mAudioBean.duration)));
            }

            @Override
            public void onCancel() {
                runOnUiThread(() -> {
                    LogerUtils.d("按个数分段==========已取消===================");
                    mProgressDialog.dismiss();
                    ToastUtils.showShort(AppApplication.getInstance(), "已取消");
                });
            }

            @Override
            public void onError(String msg) {
                runOnUiThread(() -> {
                    LogerUtils.d("按个数分段==========失败===================");
                    mProgressDialog.dismiss();
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.segment_error));
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Splitting needs the canUse permission; without it the VIP dialog is shown instead.
        if (id == R.id.savebtn) {
            if (!AppApplication.getUserInfoManager().canUse()) {
                BuyVipDialog.showDialog(mContext);
                return;
            }
            segment();
        } else if (id == R.id.back) {
            finish();
        } else if (id == R.id.play) {
            // There are three play states. While playing, a tap pauses. When a player is running
            // but paused, a tap resumes. Otherwise a tap starts a new playback. The icon then
            // follows the view model's isPlaying state.
            if (mViewModel.isPlaying()) {
                mViewModel.pause();
                setPlayState(mViewModel.isPlaying());
            } else if (mViewModel.isRunning()) {
                mViewModel.resume();
                setPlayState(mViewModel.isPlaying());
            } else {
                playMusic();
            }
        }
    }

    public void playMusic() {
        // This activity is passed as the completion listener, so onCompletion resets the controls
        // when playback ends.
        boolean isPlaying = mViewModel.playMusic(mAudioBean.filePath, this);
        setPlayState(isPlaying);
    }

    public void setPlayState(boolean state) {
        mPlayBtn.setImageResource(state ? R.drawable.icon_pause : R.drawable.icon_play_app);
    }


    /**
     * The input is in seconds, unlike the millisecond values used by the progress bar.
     */
    private void setDuration(int duration) {
        String time = TimeUtils.formatTime(duration);
        mPlayTotalTime.setText(time);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released here and again by the overridden finish(), so every way of
        // closing the screen frees it.
        mViewModel.release();
        finish();
    }

    /**
     * Every close path, including the back button, goes through this override, so the view model's
     * player is released on each exit.
     */
    @Override
    public void finish() {
        super.finish();
        mViewModel.release();
    }

    // 接收更新时间进度的Event
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void updateTime(PlayTime playTime) {
        // Null events are ignored. currentTime sets the progress directly, so it is in the same
        // millisecond units as the bar's maximum.
        if (null != playTime) {
            mPlayCurrTime.setText(TimeUtils.formatTimeRorLong((int) playTime.currentTime));
            mProgressBar.setProgress((int) playTime.currentTime);
        }
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The play icon and progress bar are reset, but the current-time label keeps its last
        // value.
        setPlayState(false);
        mProgressBar.setProgress(0);
    }
}
