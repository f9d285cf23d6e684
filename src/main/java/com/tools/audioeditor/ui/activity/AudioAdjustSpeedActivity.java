/*
 * Screen that previews an audio file at an adjustable speed and saves a speed-changed copy through
 * FFmpeg. The AudioBean comes from the launching Intent's bundle; without it the screen closes at
 * once. A 0–150 slider is mapped to a speed factor held in mSpeedValue, which both sets the view
 * model's playback speed and is later passed to the FFmpeg command. Saving is gated by the user's
 * access check, then a name dialog, then an async FFmpeg job whose callbacks update a progress
 * dialog on the UI thread. Play position arrives as RxBus events, and MediaPlayer completion
 * resets the play controls.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.InputDialog;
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
import com.tools.audioeditor.ui.viewmodel.AudioAdjustSpeedViewModel;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.audioeditor.utils.DialogUtils;
import com.tools.audioeditor.utils.StringUtils;
import com.tools.audioeditor.utils.TimeUtils;
import com.tools.audioeditor.utils.ViewUtils;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.utils.FileUtils;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.SelectorUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.io.File;

public class AudioAdjustSpeedActivity extends AbsLifecycleActivity<AudioAdjustSpeedViewModel> implements View.OnClickListener, MediaPlayer.OnCompletionListener {
    /**
     * Opens the screen with no AudioBean, so initView will show the failure toast and finish.
     */
    public static void start(Context context) {
        IntentUtils.startActivity(context, AudioAdjustSpeedActivity.class);
    }

    /**
     * The bean is stored under "audioBean" inside a bundle keyed "bundle", the two keys initView
     * reads back.
     */
    public static void start(Context context, AudioBean audioBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("audioBean", audioBean);
        IntentUtils.startActivity(context, AudioAdjustSpeedActivity.class, bundle, "bundle");
    }


    ImageView mBack;
    TextView mTitleName;
    TextView mSaveBtn;
    SeekBar mSeekBar;
    TextView mFileName;
    ImageView mPlayBtn;
    TextView mPlayCurrTime;
    TextView mPlayTotalTime;
    ProgressBar mProgressBar;
    TextView mSpeed;
    private AudioBean mAudioBean;
    /**
     * Duration in milliseconds, used as the progress bar maximum so play positions map onto it
     * directly.
     */
    private long mAudioTotalTime;
    private boolean isStop = false;
    private Thread mThread = null;
    private boolean isPlaying = false;
    /**
     * One dialog instance per activity, shown when a save starts and dismissed by each finishing
     * callback.
     */
    private final FFmpegExecuteProgressDialog mProgressDialog = new FFmpegExecuteProgressDialog();
    /**
     * Slider maximum: with setSpeed's formula, progress 0 gives 0.5x and 150 gives 2.0x.
     */
    public static final int MAX_SPEED_PROGRESS = 150;

    @Override
    public void initView() {
        // The bean must be read before any view setup, because every later step uses it.
        Bundle bundle = this.getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            mAudioBean = (AudioBean) bundle.getSerializable("audioBean");
        }
        if (mAudioBean == null) {
            ToastUtils.showShort(this, R.string.get_audio_fail);
            finish();
            return;
        }
        mBack = findViewById(R.id.back);
        mTitleName = findViewById(R.id.titleName);
        mSaveBtn = findViewById(R.id.savebtn);
        mSeekBar = findViewById(R.id.seekBar);

        mFileName = findViewById(R.id.filename);
        mPlayBtn = findViewById(R.id.play);
        mPlayCurrTime = findViewById(R.id.currTime);
        mPlayTotalTime = findViewById(R.id.totalTime);
        mProgressBar = findViewById(R.id.progressBar);
        mSpeed = findViewById(R.id.speed);


        mBack.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        mSpeed.setOnClickListener(this);
        findViewById(R.id.speedreduce).setOnClickListener(this);
        findViewById(R.id.speedadd).setOnClickListener(this);

        SelectorUtils.selectorBackground(R.color.color_27FCB5, R.color.color_24AD9D, R.color.white, R.color.white, 5, mSaveBtn);
        mSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.color_27FCB5), PorterDuff.Mode.SRC_ATOP);

        mBack.setVisibility(View.VISIBLE);
        mTitleName.setText(R.string.audio_speed_);
        mFileName.setText(getString(R.string.file_name, mAudioBean.fileName));
        // Duration is read from the file itself, not from the bean's duration field.
        mAudioTotalTime = ConvertMp3Utils.getAudioDuratioRorMediaPlayer(mAudioBean.filePath);
        // Whole seconds for the label; for example 125300 ms shows as 125 seconds formatted by
        // formatTime.
        setDuration((int) (mAudioTotalTime / 1000));
        mProgressBar.setMax((int) mAudioTotalTime);
        // Called directly because the listener is attached only after setProgress(50), so the
        // initial label and the view model speed would otherwise stay unset; 50 gives (50+50)/100
        // = 1.0x.
        setSpeed(50);
        // The maximum must be raised before setting progress, and the listener then reports every
        // slider change as a new speed.
        mSeekBar.setMax(MAX_SPEED_PROGRESS);
        mSeekBar.setProgress(50);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setSpeed(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // On API 35 and above the root view is made to fit system windows, so content is laid out
        // clear of the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            findViewById(R.id.rootView).setFitsSystemWindows(true);
        }
    }

    /**
     * The custom view from dialog_separate is placed in the input dialog, which cannot be
     * dismissed by tapping outside; OK passes the typed name to the given listener.
     */
    public void showSaveDialog(AppCompatActivity activity, String currentName, OnInputDialogButtonClickListener onInputDialogButtonClickListener) {
        View view = ViewUtils.inflateView(activity, R.layout.dialog_separate);
        view.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        InputDialog.build(activity).setInputText(currentName).setMessage(null).setTheme(DialogSettings.THEME.LIGHT).setCancelable(false).setStyle(DialogSettings.STYLE.STYLE_IOS).setCustomView(view).setOkButton(R.string.ok, onInputDialogButtonClickListener).setCancelButton(R.string.cancel).show();
    }

    /**
     * Returns true after each rejection so the dialog stays open for another try, and false once
     * the job has started so it closes.
     */
    public boolean onSaveNameConfirm(BaseDialog dialog, View v, String inputText) {
        if (TextUtils.isEmpty(inputText)) {
            ToastUtils.showShort(this, R.string.file_name_not_null, 2, 0, 0);
            return true;
        } else if (!FileUtils.correctNameWithoutSuff(inputText)) {
            ToastUtils.showShort(this, R.string.lllegal_file_name, 2, 0, 0);
            return true;
        }
        // The output goes to the app audio folder with the source's format; for example name "a"
        // and format "mp3" give a path ending in /a.mp3.
        File file = new File(SDCardUtils.getAduioPath() + "/" + inputText + "." + mAudioBean.format);
        if (file.exists()) {
            ToastUtils.showShort(this, R.string.file_name_exists, 2, 0, 0);
            return true;
        }
        // Preview playback is stopped before processing so both do not run at once.
        if (mViewModel.isRunning()) {
            mViewModel.stopPlay();
        }
        // The lambda runs when the user asks to cancel; it asks for confirmation, then closes the
        // progress dialog and stops the running FFmpeg command.
        mProgressDialog.showProgressDialog(this, getString(R.string.processing), () -> {
            DialogUtils.showCancelDialog(this, () -> {
                mProgressDialog.dismiss();
                FFmpegKitInvoke.stopCommand();
            });
        });
        // The speed saved is whatever the slider shows at the moment OK is pressed.
        executeCmd(mAudioBean, mSpeedValue, file.getAbsolutePath());
        return false;
    }

    /**
     * The FFmpeg command is built from the source path, the speed factor and the output path;
     * callbacks arrive off the UI thread, so each UI change is posted with runOnUiThread.
     */
    public void executeCmd(AudioBean audioBean, double speed, String outpath) {
        final String cmd = FFmpegKitUtils.getSpeed(audioBean.filePath, speed, outpath);
        LogerUtils.d("cmd========速度调整=====================" + cmd);
        // 提交执行FFmpeg命令到一个异步线程
        FFmpegKitInvoke.asyncCommand(cmd, new FFmpegKitListener() {
            @Override
            public void onComplete() {
                LogerUtils.d("速度调整=============================完成");
                // On success the dialog closes and the result file is handed on to the next
                // screen.
                runOnUiThread(() -> {
                    mProgressDialog.dismiss();
                    FFmpegKitExecuteCompleteUtils.toPlayMusicActivity(mContext, outpath);
                });
            }

            @Override
            public void onProgress(int progress) {
                runOnUiThread(() -> {
                    // The total time in milliseconds comes from the bean's duration string, so the
                    // dialog can relate reported progress to the full length.
                    mProgressDialog.updateProgress(progress, TimeUtils.getMsFromTime(audioBean.duration));
                });
            }

            @Override
            public void onCancel() {
                // A cancel only closes the dialog and shows a toast; no cleanup of the output path
                // is done here.
                runOnUiThread(() -> {
                    LogerUtils.d("速度调整==========已取消===================");
                    mProgressDialog.dismiss();
                    ToastUtils.showShort(AppApplication.getInstance(), "已取消");
                });
            }

            @Override
            public void onError(String msg) {
                runOnUiThread(() -> {
                    LogerUtils.d("速度调整==========失败===================");
                    mProgressDialog.dismiss();
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.adjust_speed_error));
                });
            }
        });
    }

    /**
     * Current speed factor, written only by setSpeed and read when saving.
     */
    private double mSpeedValue = 0;

    public void setSpeed(int value) {
        // Maps slider progress to a factor: 0 → 0.5, 50 → 1.0, 150 → 2.0; the label shows it to
        // one decimal.
        mSpeedValue = (50 + value) / 100.0;
        LogerUtils.d("speed===========================" + mSpeedValue);
        mSpeed.setText(String.format(getString(R.string.play_speed), String.format("%.1f", mSpeedValue)));
        mViewModel.setPlaySpeed((float) mSpeedValue);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.speedadd) {
            // Each button press moves 10 steps, so 0.1x; setProgress keeps the value inside 0–150,
            // and the listener updates the speed.
            mSeekBar.setProgress(mSeekBar.getProgress() + 10);
        } else if (id == R.id.speedreduce) {
            mSeekBar.setProgress(mSeekBar.getProgress() - 10);
        } else if (id == R.id.savebtn) {
            // Users who fail the access check get the purchase dialog instead of the name dialog.
            if (!AppApplication.getUserInfoManager().canUse()) {
                BuyVipDialog.showDialog(mContext);
                return;
            }
            // Suggests a default name of a fixed prefix plus the source file name without its
            // extension.
            showSaveDialog(this, "调速_" + com.tools.audioeditor.utils.FileUtils.getFileNameWithoutSuffix(mAudioBean.filePath), this::onSaveNameConfirm);
        } else if (id == R.id.back) {
            finish();
        } else if (id == R.id.play) {
            // Three cases: playing pauses, paused but still running resumes, and otherwise
            // playback starts from scratch. The icon is read back from the view model after each
            // call.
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
        // This activity is passed as the completion listener, which is how onCompletion gets
        // called.
        boolean isSuccess = mViewModel.playMusic(mAudioBean.filePath, this);
        setPlayState(isSuccess);
    }

    public void setPlayState(boolean isPlaying) {
        // Shows the pause icon while playing and the play icon otherwise.
        mPlayBtn.setImageResource(isPlaying ? R.drawable.icon_pause : R.drawable.icon_play_app);
    }

    private void setDuration(int seconds) {
        String time = TimeUtils.formatTime(seconds);
        mPlayTotalTime.setText(time);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_audio_adjust_speed;
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released here and again in finish, so it is freed on every way out of the
        // screen.
        mViewModel.release();
        isStop = true;
        finish();
    }

    @Override
    public void finish() {
        // Runs for the back button, the missing-bean path and onDestroy alike.
        super.finish();
        mViewModel.release();
    }

    /**
     * Position events are handled on the main thread so views can be touched directly.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void updateTime(PlayTime playTime) {
        if (playTime != null) {
            mPlayCurrTime.setText(TimeUtils.formatTimeRorLong((int) (playTime.currentTime)));
            // The position goes straight into the bar because its maximum is the duration in the
            // same unit.
            mProgressBar.setProgress((int) playTime.currentTime);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        setPlayState(false);
        mProgressBar.setProgress(0);
    }
}
