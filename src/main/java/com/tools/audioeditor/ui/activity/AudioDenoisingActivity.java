/*
 * Lets the user open one audio item, play it, run a denoise job through the view model, and save
 * the result under a name they choose. initView reads the item from the intent bundle, binds the
 * views and copies files from outside the app into the temp audio directory. The denoise click
 * starts the job and listens for "de_noise" progress events; when one finishes, mAudioBean and
 * mDenoiseFilePath are switched to the output file. A non-empty mDenoiseFilePath is what enables
 * saving and makes leaving ask first. The temp audio directory is cleaned on start, before the
 * copy, and in onDestroy.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.FFmpegProgressEvent;
import com.tools.audioeditor.event.PlayTime;
import com.tools.audioeditor.ui.dialog.BuyVipDialog;
import com.tools.audioeditor.ui.dialog.FFmpegExecuteProgressDialog;
import com.tools.audioeditor.ui.viewmodel.AudioDenoisingViewModel;
import com.tools.audioeditor.utils.AudioBeanUtils;
import com.tools.audioeditor.utils.AudioCatchUtils;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.audioeditor.utils.DialogUtils;
import com.tools.audioeditor.utils.TimeUtils;
import com.tools.audioeditor.utils.ViewUtils;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.utils.FileUtils;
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
 * 作用:  音频降噪
 */
public class AudioDenoisingActivity extends AbsLifecycleActivity<AudioDenoisingViewModel> implements View.OnClickListener, MediaPlayer.OnCompletionListener {

    /**
     * Set to true once a denoise finishes and never reset, so each activity instance allows only
     * one successful denoise.
     */
    private boolean isNoise = false;
    ImageView mBack;
    TextView mTitleName,mSaveBtn;
    TextView mFileName;

    ImageView mPlayBtn;
    TextView mPlayCurrTime,mPlayTotalTime;
    ProgressBar mProgressBar;
    TextView mDenoise;

    /**
     * Replaced twice: by a copy that points at the temp file in copyFileToTemp, and by a bean for
     * the denoised output when the job finishes.
     */
    private AudioBean mAudioBean;
    /**
     * Treated as milliseconds. The progress bar max uses the raw value, while the total-time label
     * divides by 1000, so 95000 becomes 95.
     */
    private long mAudioTotalTime;
    /**
     * Empty until a denoise finishes. It gates the save button, the exit prompt, and which file
     * playMusic plays.
     */
    private String mDenoiseFilePath;

    /**
     * One dialog instance is reused. It is dismissed by the finish event, by a confirmed cancel,
     * and by a "dismiss" string posted on RxBus.
     */
    private final FFmpegExecuteProgressDialog mProgressDialog = new FFmpegExecuteProgressDialog();

    /**
     * Passes no bundle, so initView finds no audio item, shows a toast and finishes.
     */
    public static void start(Context context){
        IntentUtils.startActivity(context,AudioDenoisingActivity.class);
    }

    /**
     * The keys "bundle" and "audioBean" must match the ones initView reads back.
     */
    public static void start(Context context, AudioBean audioBean){
        Bundle bundle = new Bundle();
        bundle.putSerializable("audioBean", audioBean);
        IntentUtils.startActivity(context, AudioDenoisingActivity.class,bundle,"bundle");
    }

    @Override
    public void initView() {
        cleanCatch(SDCardUtils.getAudioTempPath());
        Bundle bundleExtra = getIntent().getBundleExtra("bundle");
        if(bundleExtra!=null){
            mAudioBean = (AudioBean) bundleExtra.getSerializable("audioBean");
        }
        // Without an item the activity finishes and returns before any view is bound, so no other
        // field is set up.
        if(mAudioBean==null){
            ToastUtils.showShort(AudioDenoisingActivity.this,R.string.get_audio_fail);
            finish();
            return;
        }
        mBack = findViewById(R.id.back);
        mTitleName = findViewById(R.id.titleName);
        mSaveBtn = findViewById(R.id.savebtn);

        mFileName = findViewById(R.id.filename);
        mPlayBtn = findViewById(R.id.play);
        mPlayCurrTime= findViewById(R.id.currTime);
        mPlayTotalTime= findViewById(R.id.totalTime);
        mProgressBar = findViewById(R.id.progressBar);
        mDenoise = findViewById(R.id.denoise);
        mBack.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        mDenoise.setOnClickListener(this);
        SelectorUtils.selectorBackground(R.color.color_27FCB5,R.color.color_24AD9D,R.color.white,R.color.white,5,mSaveBtn);
        SelectorUtils.selectorBackground(R.color.color_27FCB5,R.color.color_24AD9D,R.color.white,R.color.white,5,mDenoise);

        mBack.setVisibility(View.VISIBLE);
        mTitleName.setText(R.string.audio_denoising);


        mFileName.setText(getString(R.string.file_name,mAudioBean.fileName));
        mAudioTotalTime = ConvertMp3Utils.getAudioDuratioRorMediaPlayer(mAudioBean.filePath);
        mProgressBar.setMax((int) mAudioTotalTime);
        // The total is truncated to whole seconds before formatting; 95999 ms shows as 95 s.
        setDuration((int) (mAudioTotalTime / 1000));

        // On API 35 and later the root view is set to fit system windows.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM){
            findViewById(R.id.rootView).setFitsSystemWindows(true);
        }
        copyFileToTemp();
    }

    /**
     * Only files outside the app directory are copied, into the temp audio directory under the
     * same file name. Later denoise and playback then read the copy instead of the original path.
     * The timing is used only for the log.
     */
    private void copyFileToTemp() {
        AudioCatchUtils.cleanCatch(SDCardUtils.getAudioTempPath());
        //非私有目录
        if(!mAudioBean.isAppFile){
            LogerUtils.d("不是私有目录===================================path==="+mAudioBean.filePath);
            String newFilePath= SDCardUtils.getAudioTempPath()+ File.separator+mAudioBean.fileName;
            LogerUtils.d("新文件目录  ===================================path==="+newFilePath);
            long time = System.currentTimeMillis();
            FileUtils.copyFileTo(mAudioBean.filePath,newFilePath);
            LogerUtils.d("自制文件耗时======================================"+(System.currentTimeMillis()-time));
            mAudioBean = AudioBeanUtils.createAudioBean(mAudioBean);
            // The copy's path is set after the bean is rebuilt, so the new bean points at the temp
            // file.
            mAudioBean.filePath=newFilePath;
        }
    }

    /**
     * The suggested name always comes from mDenoiseFilePath, while the suffix comes from path;
     * both callers pass the same value.
     */
    public void showSaveDialog(String path) {
        String fileName = com.tools.audioeditor.utils.FileUtils.getFileNameWithoutSuffix(mDenoiseFilePath);
        View view = ViewUtils.inflateView(this, R.layout.dialog_separate);
        view.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        InputDialog.build(this)
                .setInputText(fileName)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(view)
                .setOkButton(R.string.ok, (dialog, v, inputStr) -> {
                    // Returning true keeps the dialog open so the user can fix the name. Empty,
                    // invalid and already-used names are all rejected this way.
                    if(TextUtils.isEmpty(inputStr)){
                        ToastUtils.showShort(this, R.string.file_name_not_null, 2, 0, 0);
                        return true;
                    }
                    if (!com.tools.base.lib.utils.FileUtils.correctNameWithoutSuff(inputStr)){
                        ToastUtils.showShort(this, R.string.lllegal_file_name, 2, 0, 0);
                        return true;
                    }
                    // Target is the audio folder plus "/" plus the typed name plus the source
                    // suffix. Typing "take1" for a source "降噪_song.mp3" gives "take1" followed by
                    // that file's suffix.
                    File file = new File(SDCardUtils.getAduioPath()+"/"+inputStr+ com.tools.audioeditor.utils.FileUtils.getFileSuffix(path));
                    if(file.exists()){
                        ToastUtils.showShort(this, R.string.file_name_exists, 2, 0, 0);
                        return true;
                    }
                    LogerUtils.d("保存文件名为=============================="+file.getAbsolutePath());
                    //自定义一个线程任务
                    ThreadUtils.startThread(() -> {
                        FileUtils.copyFileTo(path,file.getAbsolutePath());
                        AudioBean audioBean = AudioBeanUtils.createAudioBean(new File(file.getAbsolutePath()), true);
                        List<AudioBean> list = new ArrayList<>();
                        list.add(audioBean);
                        PlayMusicActivity.start(mContext,list,audioBean,false);
                        SettingUtils.addUseCount();
                        RxBus.getDefault().post("get_audio_list");
                        finish();
                    });
                    // Returning false closes the dialog right away while the copy runs in the
                    // background.
                    return false;
                }).setCancelButton(R.string.cancel).show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id== R.id.denoise){
            // Users who fail the usage check get the purchase dialog and no job starts.
            if(!AppApplication.getUserInfoManager().canUse()){
                BuyVipDialog.showDialog(mContext);
                return;
            }

            if(isNoise){
                ToastUtils.showShort(this, R.string.denoise_complete);
                return;
            }
            // The dialog's cancel action first asks for confirmation. Only after that does it
            // dismiss the dialog and cancel the view model job.
            mProgressDialog.showProgressDialog(this, getString(R.string.denoiseing), () -> {
                DialogUtils.showCancelDialog(AudioDenoisingActivity.this,()->{
                    mProgressDialog.dismiss();
                    mViewModel.cancel();
                });
            });
            // Playback is stopped before the input file is processed.
            if(mViewModel.isRunning()){
                mViewModel.stopPlay();
            }
            // Output goes to the temp directory and is named "降噪_" plus the source name without
            // its suffix, so "song.mp3" becomes "降噪_song".
            mViewModel.denoiseAudio(mAudioBean.filePath, SDCardUtils.getAudioTempPath(),"降噪_"+com.tools.audioeditor.utils.FileUtils.getFileNameWithoutSuffix(mAudioBean.filePath));
            // A new observer is registered on each click that passes the checks. Unfinished events
            // report progress against a fixed total of 100.
            registerSubscriber("de_noise", FFmpegProgressEvent.class).observe(this, ffmpegEvent -> {
                if(ffmpegEvent!=null&&ffmpegEvent.isFinish){
                    isNoise=true;
                    mProgressDialog.dismiss();
                    mDenoiseFilePath = ffmpegEvent.fielPath;
                    Log.d("devuser", "降噪流程处理完成==================="+ffmpegEvent.fielPath);
                    ToastUtils.showShort(AudioDenoisingActivity.this,R.string.denoise_complete);
                    // Only the path and name change; duration, size and format are carried over
                    // from the previous bean.
                    mAudioBean = new AudioBean(
                            ffmpegEvent.fielPath,
                            com.tools.audioeditor.utils.FileUtils.getFileNameWithSuffix(ffmpegEvent.fielPath),
                            mAudioBean.duration,mAudioBean.fileSize,mAudioBean.format,mAudioBean.size);
                    // Stopping here makes the next play click start fresh in playMusic, which now
                    // picks the denoised file.
                    mViewModel.stopPlay();
                }else if(ffmpegEvent!=null&&!ffmpegEvent.isFinish){
                    mProgressDialog.updateProgress(ffmpegEvent.current,100L);
                }
            });
        }else if (id == R.id.savebtn) {
            // Saving needs a finished denoise result.
            if(TextUtils.isEmpty(mDenoiseFilePath)){
                ToastUtils.showLong(this, R.string.do_not_denoise);
                return;
            }
            showSaveDialog(mDenoiseFilePath);
        }else if (id == R.id.back) {
            // With an unsaved result, back asks first; otherwise it leaves at once.
            if(!TextUtils.isEmpty(mDenoiseFilePath)){
               showExitDialog();
            }else{
                finish();
            }
        }else if(id== R.id.play){
            // If playing, pause. If a player exists but is paused, resume. Otherwise start a new
            // playback of the current file.
            if(mViewModel.isPlaying()){
                mViewModel.pause();
                setPlayState(mViewModel.isPlaying());
            }else{
                if(mViewModel.isRunning()){
                    mViewModel.resume();
                    setPlayState(mViewModel.isPlaying());
                }else{
                    playMusic();
                }
            }
        }
    }

    /**
     * Yes opens the save dialog and No finishes the activity. The extra cancel button just closes
     * the prompt and the activity stays open.
     */
    public void showExitDialog() {
        MessageDialog.build(this)
                .setTitle(R.string.notice)
                .setMessage(R.string.not_save)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.yes_save, (dialog, v) -> {
                    showSaveDialog(mDenoiseFilePath);
                    return false;
                }).setButtonOrientation(LinearLayout.VERTICAL)
                .setCancelButton(R.string.no_save)
                .setOnCancelButtonClickListener((dialog, v) -> {
                    finish();
                    return false;
                }).setOtherButton(R.string.cancel).show();
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void dismissDialog(String action){
        // Only the exact string "dismiss" acts; other strings posted on the bus, such as
        // "get_audio_list", are ignored here.
        if(TextUtils.equals("dismiss",action)){
            mProgressDialog.dismiss();
        }
    }


    public void playMusic(){
        // Prefers the denoised output once it exists, otherwise the current item's path.
        String path=TextUtils.isEmpty(mDenoiseFilePath)?mAudioBean.filePath:mDenoiseFilePath;
        boolean playState = mViewModel.playMusic(path, this);
        setPlayState(playState);
    }


    /**
     * Shows the pause icon while playing and the play icon otherwise.
     */
    public void setPlayState(boolean isPlay){
        mPlayBtn.setImageResource(isPlay ? R.drawable.icon_pause : R.drawable.icon_play_app);
    }


    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void updateTime(PlayTime playTime) {
        if(playTime!=null){
            //播放更新时间
            String time = TimeUtils.formatTimeRorLong((int) playTime.currentTime);
            mPlayCurrTime.setText(time);
            mProgressBar.setProgress((int) playTime.currentTime);
        }
    }

    private void setDuration(int duration) {
        String durationStr = TimeUtils.formatTime(duration);
        mPlayTotalTime.setText(durationStr);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_audio_denoising;
    }

    @Override
    public void finish() {
        super.finish();
        release();

    }

    @Override
    public void onBackPressed() {
        // Matches the back button: an unsaved result asks first, otherwise the activity leaves and
        // playback stops.
        if(!TextUtils.isEmpty(mDenoiseFilePath)){
            showExitDialog();
        }else{
            super.onBackPressed();
            release();
        }
    }

    private void release(){
        // The null check covers finish() being called from initView, for example when no audio
        // item was passed.
        if(mViewModel!=null){
            mViewModel.stopPlay();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
        cleanCatch(SDCardUtils.getAudioTempPath());
        AudioCatchUtils.cleanCatch(SDCardUtils.getAudioTempPath());
    }

    public void cleanCatch(String path) {
        FileUtils.deleteAllFile(path);
    }


    /**
     * Resets the icon and the bar when playback ends; the current-time label keeps its last value.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        //播放完成
        setPlayState(false);
        mProgressBar.setProgress(0);
    }
}
