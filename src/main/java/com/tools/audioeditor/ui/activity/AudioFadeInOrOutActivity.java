/*
 * Lets the user set fade-in and fade-out lengths in whole seconds for one audio file passed in the
 * launch bundle. It runs an FFmpeg fade command asynchronously into the temp folder, then makes
 * the output the working file, so play and seek act on the result. A non-empty mFadeFilePath marks
 * that an unsaved result exists; the save button and every exit path then go through dialogs that
 * copy it into the audio folder under a name the user chooses. Playback is delegated to the view
 * model, which reports position through RxBus PlayTime events and end of track through
 * onCompletion. The temp folder is emptied both when the page opens and when it is destroyed.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;

import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.FadeInOrOutEvent;
import com.tools.audioeditor.event.PlayTime;
import com.tools.audioeditor.ffmpeg.FFmpegKitInvoke;
import com.tools.audioeditor.ffmpeg.FFmpegKitListener;
import com.tools.audioeditor.ffmpeg.FFmpegKitUtils;
import com.tools.audioeditor.ui.dialog.BuyVipDialog;
import com.tools.audioeditor.ui.dialog.FFmpegExecuteProgressDialog;
import com.tools.audioeditor.ui.viewmodel.AudioFadeViewModel;
import com.tools.audioeditor.utils.AudioBeanUtils;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.audioeditor.utils.DialogUtils;
import com.tools.audioeditor.utils.FileNameUtils;
import com.tools.audioeditor.utils.FileUtils;
import com.tools.audioeditor.utils.StringUtils;
import com.tools.audioeditor.utils.TimeUtils;
import com.tools.audioeditor.utils.ViewUtils;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.SelectorUtils;
import com.tools.base.lib.utils.SettingUtils;
import com.tools.base.lib.utils.ThreadUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 音频淡入淡出
 */
public class AudioFadeInOrOutActivity extends AbsLifecycleActivity<AudioFadeViewModel> implements View.OnClickListener, MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {

    /**
     * 音频文件
     */
    private AudioBean mAudioBean;

    private boolean isNoise = false;
    /**
     * 文件名称
     */
    private String mFileNameStr;

    /**
     * Views are looked up in initView only after the audio bean check passes, so when no bean
     * arrives they stay null and no listener is attached.
     */
    ImageView mBack;
    TextView mTitleName;
    TextView mSaveBtn;
    TextView mFileName;
    ImageView mPlayBtn;
    TextView mPlayCurrTime;
    TextView mPlayTotalTime;
    SeekBar mProgressBar;
    SeekBar mInSeekBar;
    SeekBar mOutSeekBar;
    AppCompatCheckBox mFadeInCheckBox;
    AppCompatCheckBox mFadeOutCheckBox;
    AppCompatTextView mFadeInSecond;
    AppCompatTextView mFadeOutSecond;
    TextView mFadeBtn;

    /**
     * 淡入淡出后的文件，用于判断退出时是否需要提示用户保存文件
     */
    private String mFadeFilePath;

    /**
     * 音频长度，单位（ms）
     */
    private long mAudioTotalTime;

    /**
     * Whole seconds from the millisecond length; the cast applies before the division, e.g. 125900
     * ms gives 125. It is the maximum of both fade bars and the base for the fade-out start time.
     */
    private int mTotalTimeSecond;

    /**
     * 开启当前页面的方法
     */
    public static void start(Context context) {
        // Puts no AudioBean under the "audioBean" key, so unless one arrives some other way,
        // initView toasts and closes the page.
        IntentUtils.startActivity(context, AudioFadeInOrOutActivity.class);
    }

    /**
     * The bean travels under "audioBean" inside the extra named "bundle"; initView reads both
     * keys, so they must stay in step with this method.
     */
    public static void start(Context context, AudioBean audioBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("audioBean", audioBean);
        IntentUtils.startActivity(context, AudioFadeInOrOutActivity.class, bundle, "bundle");
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_audio_fade_in_or_out;
    }

    @Override
    public void initView() {
        // Empties the temp folder that fade outputs are written to, so results left by earlier
        // sessions are gone before a new one starts.
        cleanCatch(SDCardUtils.getAudioTempPath());
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            mAudioBean = (AudioBean) bundle.getSerializable("audioBean");
        }
        // Nothing below can work without a source file, so the page closes before any view is
        // bound.
        if (mAudioBean == null) {
            // 音频文件获取失败，直接关闭当前界面
            ToastUtils.showShort(this, R.string.get_audio_fail);
            finish();
            return;
        }
        mFileNameStr = mAudioBean.fileName;
        mBack = findViewById(R.id.back);
        mTitleName = findViewById(R.id.titleName);
        mSaveBtn = findViewById(R.id.savebtn);
        mFileName = findViewById(R.id.filename);
        mPlayBtn = findViewById(R.id.play);
        mPlayCurrTime = findViewById(R.id.currTime);
        mPlayTotalTime = findViewById(R.id.totalTime);
        mProgressBar = findViewById(R.id.progressBar);
        mFadeBtn = findViewById(R.id.fade_in_out);
        mInSeekBar = findViewById(R.id.inseekbar);
        mOutSeekBar = findViewById(R.id.outseekbar);
        mFadeInCheckBox = findViewById(R.id.fadein);
        mFadeOutCheckBox = findViewById(R.id.fadeout);
        mFadeInSecond = findViewById(R.id.fadeintext);
        mFadeOutSecond = findViewById(R.id.fadeouttext);
        mBack.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        mFadeBtn.setOnClickListener(this);
        findViewById(R.id.fadeintimeadd).setOnClickListener(this);
        findViewById(R.id.fadeintimeareduce).setOnClickListener(this);
        findViewById(R.id.fadeouttimeadd).setOnClickListener(this);
        findViewById(R.id.fadeouttimereduce).setOnClickListener(this);

        // Tints the thumb of each of the three bars with the same colour; the progress bar and
        // both fade bars are styled identically.
        mProgressBar
                .getThumb()
                .setColorFilter(
                        getResources().getColor(R.color.color_27FCB5),
                        PorterDuff.Mode.SRC_ATOP);

        mInSeekBar
                .getThumb()
                .setColorFilter(
                        getResources().getColor(R.color.color_27FCB5),
                        PorterDuff.Mode.SRC_ATOP);

        mOutSeekBar
                .getThumb()
                .setColorFilter(
                        getResources().getColor(R.color.color_27FCB5),
                        PorterDuff.Mode.SRC_ATOP);

        // One listener serves all three bars; the callbacks tell them apart by view id.
        mProgressBar.setOnSeekBarChangeListener(this);
        mInSeekBar.setOnSeekBarChangeListener(this);
        mOutSeekBar.setOnSeekBarChangeListener(this);
        SelectorUtils.selectorBackground(R.color.color_27FCB5, R.color.color_24AD9D,
                R.color.white, R.color.white, 5, mSaveBtn);

        SelectorUtils.selectorBackground(R.color.color_27FCB5, R.color.color_24AD9D,
                R.color.white, R.color.white, 5, mFadeBtn);
        mBack.setVisibility(View.VISIBLE);
        mTitleName.setText(R.string.audio_fade);
        mFileName.setText(getString(R.string.file_name, mAudioBean.fileName));

        // Duration in milliseconds. The playback bar uses milliseconds as its range, matching
        // PlayTime.currentTime and the seekTo values, while the two fade bars count whole seconds.
        mAudioTotalTime = ConvertMp3Utils.getAudioDuratioRorMediaPlayer(mAudioBean.filePath);
        mTotalTimeSecond = (int) mAudioTotalTime / 1000;
        mProgressBar.setMax((int) mAudioTotalTime);
        mInSeekBar.setMax(mTotalTimeSecond);
        mOutSeekBar.setMax(mTotalTimeSecond);
        setDuration(mTotalTimeSecond);
        // Clips of at least 10 s start with a 3 s fade each way; shorter clips start at 0, so the
        // user must raise a value before fadeInOrOut accepts it.
        if (mTotalTimeSecond < 10) {
            mInSeekBar.setProgress(0);
            mOutSeekBar.setProgress(0);
        } else {
            mInSeekBar.setProgress(3);
            mOutSeekBar.setProgress(3);
        }

        // On API 35 and above, the root view is padded to fit inside the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {  // Android 15 以上
            findViewById(R.id.rootView).setFitsSystemWindows(true);
        }
    }

    /**
     * 淡入淡出完成后弹出的文件保存对话框
     *
     * @param fadePath 淡入淡出后的音频文件路径，用于保存文件
     */
    public void showSaveDialog(String fadePath) {
        // The suggested name is a prefix plus the source name without its extension, and the user
        // can edit it.
        String defaultName = "淡出_" + FileUtils.getFileNameWithoutSuffix(mFileNameStr);
        View dialogView = ViewUtils.inflateView(this, R.layout.dialog_separate);
        dialogView.setLayoutParams(ViewUtils.getLinearLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        InputDialog.build(this)
                .setInputText(defaultName)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(dialogView)
                .setOkButton(R.string.ok, (baseDialog, v, inputStr) -> {
                    // Each failed check returns true so the input dialog stays open for
                    // correction; only the final path returns false and lets it close.
                    if (TextUtils.isEmpty(inputStr)) {
                        ToastUtils.showShort(this, R.string.file_name_not_null, 2, 0, 0);
                        return true;
                    }
                    if (!com.tools.base.lib.utils.FileUtils.correctNameWithoutSuff(inputStr)) {
                        ToastUtils.showShort(this, R.string.lllegal_file_name, 2, 0, 0);
                        return true;
                    }
                    // The copy goes to the audio folder with the source format as its extension;
                    // an existing file of that name is rejected, so nothing is overwritten.
                    File saveFile = new File(SDCardUtils.getAduioPath() + "/" + inputStr + "." + mAudioBean.format);
                    if (saveFile.exists()) {
                        ToastUtils.showShort(this, R.string.file_name_exists, 2, 0, 0);
                        return true;
                    }
                    LogerUtils.d("保存文件名为==============================" + saveFile.getAbsolutePath());
                    // The copy runs on a worker thread and finishes before the AudioBean is built
                    // from the saved file. The thread then opens the player with that single item,
                    // posts "get_audio_list" so lists reload, counts one use and closes this page.
                    ThreadUtils.startThread(() -> {
                        com.tools.base.lib.utils.FileUtils.copyFileTo(fadePath, saveFile.getAbsolutePath());
                        AudioBean audioBean = AudioBeanUtils.createAudioBean(saveFile, true);
                        List<AudioBean> audioBeans = new ArrayList<>();
                        audioBeans.add(audioBean);
                        PlayMusicActivity.start(mContext, audioBeans, audioBean, false);
                        RxBus.getDefault().post("get_audio_list");
                        SettingUtils.addUseCount();
                        finish();
                    });
                    return false;
                })
                .setCancelButton(R.string.cancel)
                .show();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The plus and minus buttons move a fade bar by one second and stop at the range 0 to
        // mTotalTimeSecond. For example, at 125 s total with the bar at 125, a plus click returns
        // without change.
        if (viewId == R.id.fadeintimeadd) {
            int newTime = mInSeekBar.getProgress() + 1;
            if (newTime > mTotalTimeSecond) return;
            mFadeInSecond.setText(getString(R.string.fade_time, "" + newTime));
            mInSeekBar.setProgress(newTime);
        } else if (viewId == R.id.fadeintimeareduce) {
            int newTime = mInSeekBar.getProgress() - 1;
            if (newTime < 0) return;
            mFadeInSecond.setText(getString(R.string.fade_time, "" + newTime));
            mInSeekBar.setProgress(newTime);
        } else if (viewId == R.id.fadeouttimeadd) {
            int newTime = mOutSeekBar.getProgress() + 1;
            if (newTime > mTotalTimeSecond) return;
            mFadeOutSecond.setText(getString(R.string.fade_time, "" + newTime));
            mOutSeekBar.setProgress(newTime);
        } else if (viewId == R.id.fadeouttimereduce) {
            int newTime = mOutSeekBar.getProgress() - 1;
            if (newTime < 0) return;
            mFadeOutSecond.setText(getString(R.string.fade_time, "" + newTime));
            mOutSeekBar.setProgress(newTime);
        } else if (viewId == R.id.fade_in_out) {
            // Starting a fade requires the user manager to allow use; otherwise the purchase
            // dialog is shown and nothing runs.
            if (!AppApplication.getUserInfoManager().canUse()) {
                BuyVipDialog.showDialog(mContext);
                return;
            }
            fadeInOrOut();
        } else if (viewId == R.id.savebtn) {
            // Saving is only possible once a fade has produced a file in this session.
            if (TextUtils.isEmpty(mFadeFilePath)) {
                ToastUtils.showLong(this, R.string.has_not_save);
                return;
            }
            showSaveDialog(mFadeFilePath);
        } else if (viewId == R.id.back) {
            if (!TextUtils.isEmpty(mFadeFilePath)) {
                showExitDialog();
                return;
            }
            finish();
        } else if (viewId == R.id.play) {
            // The play button has three states. While playing it pauses. When paused, meaning
            // running but not playing, it resumes. When stopped, it starts the current mAudioBean
            // from the beginning.
            if (mViewModel.isPlaying()) {
                mViewModel.pause();
                setPlayState(mViewModel.isPlaying());
            } else {
                if (mViewModel.isRunning()) {
                    mViewModel.resume();
                    setPlayState(mViewModel.isPlaying());
                } else {
                    playMusic();
                }
            }
        }
    }

    /**
     * A single progress dialog is reused for every fade. Its cancel action asks for confirmation,
     * then dismisses it and stops the running FFmpeg command.
     */
    private final FFmpegExecuteProgressDialog mProgressDialog = new FFmpegExecuteProgressDialog();

    /**
     * 音频淡入淡出
     */
    public void fadeInOrOut() {
        // An unchecked box counts as 0 s, whatever its bar shows.
        int fadeInTime = 0;
        if (mFadeInCheckBox.isChecked()) {
            fadeInTime = mInSeekBar.getProgress();
        }
        int fadeOutTime = 0;
        if (mFadeOutCheckBox.isChecked()) {
            fadeOutTime = mOutSeekBar.getProgress();
        }
        LogerUtils.d("fade in time============" + fadeInTime + ", fade out time===========" + fadeOutTime);
        // With both lengths at 0 there is nothing to apply, so no command is started.
        if (fadeInTime == 0 && fadeOutTime == 0) {
            ToastUtils.showLong(this, R.string.fade_time_not_0);
            return;
        }

        mProgressDialog.showProgressDialog(this, getString(R.string.fade_ing), () -> {
            DialogUtils.showCancelDialog(this, () -> {
                mProgressDialog.dismiss();
                FFmpegKitInvoke.stopCommand();
            });
        });
        // 输出文件名
        String outpath = SDCardUtils.getAudioTempPath() + "/淡入淡出_" + FileUtils.getFileNameWithSuffix(mAudioBean.filePath);
        String fadeOutOutPath = FileNameUtils.availableFileName(outpath);
        // The fade-out start is the total seconds minus the fade-out length. For example, a 125 s
        // file with a 3 s fade-out starts fading at 122; with fade-out off it is 125. All values
        // are passed as strings.
        executeCmd(mAudioBean, "" + fadeInTime, "" + fadeOutTime, "" + (mTotalTimeSecond - fadeOutTime), fadeOutOutPath);
    }

    /**
     * 执行淡入淡出命令
     *
     * @param input   输入音频
     * @param outpath 输出文件路径
     */
    public void executeCmd(AudioBean input, String fadeInTime, String fadeOutTime, String fadeOutStart, String outpath) {
        // The input is the current mAudioBean, which onComplete replaces with the previous output,
        // so a second fade is applied on top of the first rather than to the original file.
        String cmd = FFmpegKitUtils.getFadeInOrOutCmd(input.filePath, fadeInTime, fadeOutTime, fadeOutStart, outpath);
        LogerUtils.d("cmd========淡入淡出=====================" + cmd);
        FFmpegKitInvoke.asyncCommand(cmd, new FFmpegKitListener() {
            @Override
            public void onComplete() {
                LogerUtils.d("淡入淡出=============================完成");
                // Each listener callback moves to the UI thread before it touches the dialog,
                // toasts or fields.
                runOnUiThread(() -> {
                    mProgressDialog.updateProgress(100L, 100L);
                    mProgressDialog.dismiss();
                    // Setting the output path enables saving and the exit prompt. The new bean
                    // keeps the source's duration, size and format, and mTotalTimeSecond is left
                    // unchanged.
                    mFadeFilePath = outpath;
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.fade_complete));
                    AudioBean outAudioBean = new AudioBean(outpath,
                            FileUtils.getFileNameWithSuffix(outpath),
                            mAudioBean.duration, mAudioBean.fileSize, mAudioBean.format, mAudioBean.size);
                    mAudioBean = outAudioBean;
                    // Playback is stopped so that the next play loads the faded file instead of
                    // resuming the old one.
                    mViewModel.stopPlay();
                });
            }

            @Override
            public void onProgress(int progress) {
                runOnUiThread(() -> {
                    // The progress total is the input duration converted to milliseconds by
                    // TimeUtils.
                    mProgressDialog.updateProgress(progress, TimeUtils.getMsFromTime(input.duration));
                });
            }

            @Override
            public void onCancel() {
                runOnUiThread(() -> {
                    LogerUtils.d("淡入淡出==========已取消===================");
                    mProgressDialog.dismiss();
                    ToastUtils.showShort(AppApplication.getInstance(), "已取消");
                });
            }

            @Override
            public void onError(String errorMsg) {
                runOnUiThread(() -> {
                    LogerUtils.d("淡入淡出==========失败===================");
                    mProgressDialog.dismiss();
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.fade_error));
                });
            }
        });
    }

    /**
     * 显示退出提示框
     */
    public void showExitDialog() {
        // The dialog has three outcomes. "Save" opens the name dialog, "don't save" closes the
        // page and discards the result, and the extra cancel button only closes the dialog.
        MessageDialog.build(this)
                .setTitle(R.string.notice)
                .setMessage(R.string.not_save)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.yes_save, (baseDialog, v) -> {
                    showSaveDialog(mFadeFilePath);
                    return false;
                })
                .setButtonOrientation(LinearLayout.VERTICAL)
                .setCancelButton(R.string.no_save)
                .setOnCancelButtonClickListener((baseDialog, v) -> {
                    finish();
                    return false;
                })
                .setOtherButton(R.string.cancel)
                .show();
    }

    /**
     * Receives plain string events on the main thread; only "dismiss" has an effect, hiding the
     * wait dialog.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void dismissDialog(String msg) {
        if (TextUtils.equals(msg, "dismiss")) {
            WaitDialog.dismiss();
        }
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void fadeResult(FadeInOrOutEvent event) {
        WaitDialog.dismiss();
        if (event == null || !event.isSuccess) return;
        ToastUtils.showShort(this, R.string.fade_complete);
        mFadeFilePath = event.filePath;

        mAudioBean = new AudioBean(event.filePath,
                FileUtils.getFileNameWithSuffix(event.filePath), mAudioBean.duration, mAudioBean.fileSize, mAudioBean.format, mAudioBean.size);
        mViewModel.stopPlay();
    }

    /**
     * 播放音频
     */
    public void playMusic() {
        // The view model returns whether playback started, and the button icon follows that value.
        setPlayState(mViewModel.playMusic(mAudioBean.filePath, this));
    }

    /**
     * Shows the pause icon while playing and the play icon otherwise.
     */
    public void setPlayState(boolean isPlaying) {
        mPlayBtn.setImageResource(isPlaying ? R.drawable.icon_pause : R.drawable.icon_play_app);
    }

    /**
     * Takes whole seconds, so the total shown drops any fraction of a second.
     */
    private void setDuration(int totalTime) {
        String totalTimeStr = TimeUtils.formatTime(totalTime);
        mPlayTotalTime.setText(totalTimeStr);
    }

    @Override
    public void finish() {
        super.finish();
        release();
    }

    @Override
    public void onBackPressed() {
        // With an unsaved result, back opens the exit dialog instead of leaving.
        if (!TextUtils.isEmpty(mFadeFilePath)) {
            showExitDialog();
            return;
        }
        super.onBackPressed();
        release();
    }

    private void release() {
        // Checked because release can run from finish when initView closes the page early.
        if (mViewModel != null) {
            mViewModel.stopPlay();
        }
    }

    @Override
    protected boolean registerRxBus() {
        // Turns on RxBus registration, which the @RxSubscribe methods depend on.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
        // Deleting the temp folder removes the faded file, so a result survives only if it was
        // copied by the save dialog.
        cleanCatch(SDCardUtils.getAudioTempPath());
    }

    public void cleanCatch(String dirPath) {
        com.tools.base.lib.utils.FileUtils.deleteAllFile(dirPath);
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void updateTime(PlayTime time) {
        if (time == null) return;
        mPlayCurrTime.setText(TimeUtils.formatTimeRorLong((int) time.currentTime));
        mProgressBar.setProgress((int) time.currentTime);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // At the end of the track the icon goes back to play and the bar returns to the start.
        setPlayState(false);
        mProgressBar.setProgress(0);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int barId = seekBar.getId();
        if (barId == R.id.inseekbar) {
            mFadeInSecond.setText(getString(R.string.fade_time, "" + seekBar.getProgress()));
        } else if (barId == R.id.outseekbar) {
            mFadeOutSecond.setText(getString(R.string.fade_time, "" + seekBar.getProgress()));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        int barId = seekBar.getId();
        if (barId != R.id.progressBar) return;
        if (mViewModel.isPlaying()) {
            mViewModel.pause();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int barId = seekBar.getId();
        if (barId != R.id.progressBar) return;
        if (mViewModel.isPlaying()) {
            mViewModel.seekTo(seekBar.getProgress());
        } else {
            if (mViewModel.isRunning()) {
                mViewModel.seekTo(seekBar.getProgress());
                mViewModel.resume();
            } else {
                mViewModel.seekTo(seekBar.getProgress());
                playMusic();
            }
        }
    }
}
