/*
 * Shows a list of audio files received in the launch bundle, lets the user choose output format,
 * sample rate, bitrate and channel, then converts the files one at a time with FFmpeg. initView
 * reads the list and exits if it is missing or empty. The save click sums all durations into
 * mTotalProgress, opens the progress dialog and hands a copy of the list to executeListCmd. Each
 * file's completion or error callback calls executeListCmd again on what remains. Per-file
 * progress is turned into overall progress by updateProgress, which walks the untouched
 * mAudioList.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luliang.shapeutils.DevShapeUtils;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.ffmpeg.FFmpegKitExecuteCompleteUtils;
import com.tools.audioeditor.ffmpeg.FFmpegKitInvoke;
import com.tools.audioeditor.ffmpeg.FFmpegKitListener;
import com.tools.audioeditor.ffmpeg.FFmpegKitUtils;
import com.tools.audioeditor.ui.audiolist.AudioConventAdapter;
import com.tools.audioeditor.ui.dialog.BuyVipDialog;
import com.tools.audioeditor.ui.dialog.FFmpegExecuteProgressDialog;
import com.tools.audioeditor.ui.viewmodel.AudioConvertViewModel;
import com.tools.audioeditor.utils.DialogUtils;
import com.tools.audioeditor.utils.FileNameUtils;
import com.tools.audioeditor.utils.FileUtils;
import com.tools.audioeditor.utils.ParameterManager;
import com.tools.audioeditor.utils.StringUtils;
import com.tools.audioeditor.utils.TimeUtils;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.SelectorUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AudioConvertActivity extends AbsLifecycleActivity<AudioConvertViewModel>  implements View.OnClickListener {
    private ParameterManager mParameterManager;
    ImageView mBack;
    TextView mFormatBtn;
    TextView mSampleRateBtn;
    TextView mBitRateBtn;
    TextView mChannelBtn;
    RecyclerView mRecyclerView;
    TextView mAddBtn;
    TextView mSaveBtn;
    private AudioConventAdapter mAdapter;
    private List<AudioBean> mAudioList;
    /**
     * One dialog instance is kept for the whole activity, so every save run shows and dismisses
     * the same object.
     */
    private final FFmpegExecuteProgressDialog mProgressDialog = new FFmpegExecuteProgressDialog();
    /**
     * Sum of all item durations in milliseconds; it is the denominator passed to the progress
     * dialog and is recomputed on each save.
     */
    private long mTotalProgress = 0L;

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    public static void start(Context context) {
        IntentUtils.startActivity(context, AudioConvertActivity.class);
    }

    /**
     * The cast throws ClassCastException unless the runtime list implements Serializable
     * (ArrayList does); initView reads it back under the same "audioList" key.
     */
    public static void start(Context context, List<AudioBean> list) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("audioList", (Serializable) list);
        IntentUtils.startActivity(context, AudioConvertActivity.class, bundle, "bundle");
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_audio_convert;
    }

    @Override
    public void initView() {
        // The list arrives inside a nested bundle under "bundle". The no-list start overload
        // passes none, so the activity shows the failure toast and finishes.
        Bundle intent = getIntent().getBundleExtra("bundle");
        if (intent != null) {
            mAudioList = (List<AudioBean>) intent.getSerializable("audioList");
        }
        if (mAudioList == null || mAudioList.isEmpty()) {
            ToastUtils.showShort(this, R.string.get_audio_fail);
            finish();
            return;
        }
        mBack = findViewById(R.id.back);
        mFormatBtn = findViewById(R.id.format);
        mSampleRateBtn = findViewById(R.id.simpleRate);
        mBitRateBtn = findViewById(R.id.bitRate);
        mChannelBtn = findViewById(R.id.channel);
        mAddBtn = findViewById(R.id.addAudio);
        mSaveBtn = findViewById(R.id.savebtn);
        mRecyclerView = findViewById(R.id.recyclerview);
        mBack.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        findViewById(R.id.outSetting).setOnClickListener(this);
        mAddBtn.setOnClickListener(this);
        // If building the selectors fails with ExceptionInInitializerError, the shape library is
        // initialised with the application and only the save button background is retried; the add
        // button's text selector is not set again.
        try {
            SelectorUtils.setTextSelector(mAddBtn, R.color.color_27FCB5, R.color.color_499c54);
            SelectorUtils.selectorBackground(R.color.color_27FCB5, R.color.color_24AD9D, R.color.white, R.color.white, 5, mSaveBtn);
        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
            DevShapeUtils.init(AppApplication.getInstance());
            SelectorUtils.selectorBackground(R.color.color_27FCB5, R.color.color_24AD9D, R.color.white, R.color.white, 5, mSaveBtn);
        }
        mBack.setVisibility(View.VISIBLE);
        mAdapter = new AudioConventAdapter(mAudioList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mParameterManager = new ParameterManager(mContext);
        setParameter();
        // On API 35 and above the root view fits system windows, keeping content clear of the
        // system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            findViewById(R.id.rootView).setFitsSystemWindows(true);
        }
    }

    /**
     * Refreshes the four setting labels from ParameterManager; it runs at start-up and again each
     * time the parameter dialog reports a click.
     */
    private void setParameter() {
        mFormatBtn.setText(getString(R.string.output_type, mParameterManager.getFormat()));
        mSampleRateBtn.setText(getString(R.string.sample_rate, mParameterManager.getSampleRate()));
        mBitRateBtn.setText(getString(R.string.bitrate, mParameterManager.getBitRate()));
        mChannelBtn.setText(getString(R.string.sound_channel, mParameterManager.getChannelName()));
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void onSelectAudio(List<AudioBean> list) {
        if (list != null && !list.isEmpty() && list.get(0) instanceof AudioBean) {
            mAdapter.addData(0, list);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.addAudio) {
            // A non-VIP user may add files only while the list is empty; once it holds any item
            // they get the not-VIP dialog instead.
            if (!AppApplication.getUserInfoManager().isVip() && mAudioList != null && mAudioList.size() > 0) {
                DialogUtils.showNotVipDialog(mContext);
                return;
            }
            SelectAudioTabActivity.start(this, 22);
        } else if (id == R.id.outSetting) {
            mParameterManager.showParameterDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setParameter();
                    LogerUtils.d("格式====" + mParameterManager.getFormat() + ", 比特率====" + mParameterManager.getBitRate() +
                            ", 采样率====" + mParameterManager.getSampleRate() + ", 声道====" + mParameterManager.getChannelName());
                }
            });
        } else if (id == R.id.savebtn) {
            if (!AppApplication.getUserInfoManager().canUse()){
                BuyVipDialog.showDialog(mContext);
                return;
            }
            // The total must exist before the dialog appears, because the first progress update
            // divides by it.
            getTotalProgress(mAudioList);
            // The dialog's cancel action first asks for confirmation, then dismisses and stops the
            // running FFmpeg command; the listener's onCancel then shows the cancelled toast.
            mProgressDialog.showProgressDialog(this, getString(R.string.convert_ing), () ->
                    DialogUtils.showCancelDialog(AudioConvertActivity.this, () -> {
                        mProgressDialog.dismiss();
                        FFmpegKitInvoke.stopCommand();
                    }));
            // A copy is passed because executeListCmd removes items as it goes, while
            // updateProgress still needs the full mAudioList in its original order.
            executeListCmd(new ArrayList<>(mAudioList), mParameterManager.getFormat(), mParameterManager.getSampleRate(),
                    mParameterManager.getBitRate(), mParameterManager.getSoundChannel());
        } else if (id == R.id.back) {
            finish();
        }
    }


    /**   列表 批量转换格式
     */
    public void executeListCmd(final List<AudioBean> audioList, String format, String sampleRate, String bitrate, int soundChannel) {
        if (!audioList.isEmpty()) {
            // The head is removed before the command starts, so an empty list inside a callback
            // means the file just finished was the last one.
            AudioBean entity = audioList.get(0);
            audioList.remove(entity);
            // Output name is the audio directory, a localised prefix, the source name without its
            // extension and the chosen format as extension; for example song.wav with format mp3
            // becomes <dir>/<prefix>song.mp3, then FileNameUtils.availableFileName decides the
            // final path.
            final String fileName = SDCardUtils.getAduioPath() + "/" + AppApplication.getInstance().getString(R.string.convert_format) + FileUtils.getFileNameWithoutSuffix(entity.filePath)
                    + "." + format;
            final String finalOutPath = FileNameUtils.availableFileName(fileName);
            final String cmd = FFmpegKitUtils.getConvertAudio(entity.filePath, sampleRate, bitrate, finalOutPath, soundChannel);
            LogerUtils.d("cmd========批量转换音频格式=====================" + cmd);
            FFmpegKitInvoke.asyncCommand(cmd, new FFmpegKitListener() {
                @Override
                public void onComplete() {
                    LogerUtils.d("批量转换音频格式=============================完成");
                    // Callbacks are moved to the UI thread before touching the dialog. Only the
                    // last file's output path opens the player; earlier outputs are left in the
                    // audio directory.
                    AudioConvertActivity.this.runOnUiThread(() -> {
                        if (audioList.isEmpty()) {
                            mProgressDialog.dismiss();
                            FFmpegKitExecuteCompleteUtils.toPlayMusicActivity(mContext, finalOutPath);
                        } else {
                            executeListCmd(audioList, format, sampleRate, bitrate, soundChannel);
                        }
                    });
                }
                @Override
                public void onProgress(int progress) {
                    // entity.filePath identifies which item the progress belongs to, so
                    // updateProgress can add the durations of the items before it.
                    AudioConvertActivity.this.runOnUiThread(() -> updateProgress(entity.filePath, progress));
                }

                @Override
                public void onCancel() {
                    AudioConvertActivity.this.runOnUiThread(() -> {
                        LogerUtils.d("批量转换音频格式==========已取消===================");
                        mProgressDialog.dismiss();
                        ToastUtils.showShort(AppApplication.getInstance(), "已取消");
                    });

                }

                @Override
                public void onError(String msg) {
                    // A failed file does not stop the batch: the next file starts and a toast
                    // names the failed path. If the last file fails, the dialog closes without
                    // opening the player.
                    AudioConvertActivity.this.runOnUiThread(() -> {
                        LogerUtils.d("批量转换音频格式==========失败===================");
                        if (audioList.isEmpty()) {
                            mProgressDialog.dismiss();
                        } else {
                            executeListCmd(audioList, format, sampleRate, bitrate, soundChannel);
                        }
                        ToastUtils.showShort(AppApplication.getInstance(), entity.filePath + StringUtils.getString(R.string.convert_error));
                    });

                }
            });
        }
    }

    /**
     * 更新音频转换进度
     *
     * @param filePah
     * @param progress
     */
    private void updateProgress(String filePah, int progress) {
        if (mAudioList != null && !mAudioList.isEmpty()) {
            long progressTotal = 0;
            for (int i = 0; i < mAudioList.size(); i++) {
                AudioBean audioInfoBean = mAudioList.get(i);
                if (TextUtils.equals(audioInfoBean.filePath, filePah)) {
                    progressTotal += progress;
                    mProgressDialog.updateProgress(progressTotal, mTotalProgress);
                    LogerUtils.d("转换进度====name====" + audioInfoBean.fileName + ", 当前进度====" + progress + ", 总进度====" + progressTotal + ", mTotalProgress======" + mTotalProgress);
                    return;
                } else {
                    progressTotal += TimeUtils.getMsFromTime(audioInfoBean.duration);
                }
            }
        }
    }

    private void getTotalProgress(List<AudioBean> list) {
        // Reset first so that a second save does not add to the previous total; a null or empty
        // list leaves it at 0.
        mTotalProgress = 0L;
        if (list != null && !list.isEmpty()) {
            for (AudioBean audioInfoBean : list) {
                mTotalProgress += TimeUtils.getMsFromTime(audioInfoBean.duration);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
