/*
 * Shows the audio clips passed in through the intent as a list the user can reorder by long-press
 * dragging, and merges them into one file with FFmpeg. More clips picked elsewhere arrive as a bus
 * event and are inserted at the top of the list. Saving needs at least two clips and a valid,
 * unused file name. The total length of the clips is then summed into mTotalProgress so that
 * progress reports from the asynchronous command can be shown as a fraction. Every command
 * callback does its UI work on the main thread, and the progress dialog's cancel action stops the
 * running command.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.InputDialog;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.ffmpeg.FFmpegKitExecuteCompleteUtils;
import com.tools.audioeditor.ffmpeg.FFmpegKitInvoke;
import com.tools.audioeditor.ffmpeg.FFmpegKitListener;
import com.tools.audioeditor.ffmpeg.FFmpegKitUtils;
import com.tools.audioeditor.ui.audiolist.AudioMergeAdapter;
import com.tools.audioeditor.ui.dialog.BuyVipDialog;
import com.tools.audioeditor.ui.dialog.FFmpegExecuteProgressDialog;
import com.tools.audioeditor.ui.viewmodel.AudioMergeViewModel;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.audioeditor.utils.DialogUtils;
import com.tools.audioeditor.utils.StringUtils;
import com.tools.audioeditor.utils.TimeUtils;
import com.tools.audioeditor.utils.ViewUtils;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.utils.AppUtils;
import com.tools.base.lib.utils.FileUtils;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.SelectorUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 合并音频
 */
public class AudioMergeActivity extends AbsLifecycleActivity<AudioMergeViewModel> implements View.OnClickListener, BaseQuickAdapter.OnItemLongClickListener{

    RecyclerView mRecyclerView;
    private List<AudioBean> mAudioList;
    TextView mSaveBtn;
    ImageView mBack;
    private AudioMergeAdapter mAdapter;

    private ItemDragAndSwipeCallback mItemDragAndSwipeCallback;
    private ItemTouchHelper mItemTouchHelper;

    /**
     * Sum of all clip durations in milliseconds. getTotalProgress resets it just before each
     * merge, and onProgress reads it as the denominator.
     */
    private long mTotalProgress = 0;

    /**
     * A single dialog instance is reused for every merge run and dismissed by each command
     * outcome.
     */
    private final FFmpegExecuteProgressDialog mProgressDialog = new FFmpegExecuteProgressDialog();

    /**
     * The list is cast to Serializable, so the caller must pass a List implementation that is
     * serializable. The keys "list" and "bundle" must match the ones initView reads back.
     */
    public static void start(Context context, List<AudioBean> audioBeans) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", (Serializable) audioBeans);
        IntentUtils.startActivity(context, AudioMergeActivity.class, bundle, "bundle");
    }

    @Override
    public void initView() {
        // A missing bundle or list ends the screen with a toast. The return skips all view setup,
        // which would otherwise build an adapter over a null list.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            mAudioList = (List<AudioBean>) bundle.getSerializable("list");
            LogerUtils.d("mAudioList====================================" + (mAudioList == null ? null : mAudioList.size()));
        }
        if (mAudioList == null) {
            ToastUtils.showShort(this, R.string.get_audio_fail);
            finish();
            return;
        }

        mBack = findViewById(R.id.back);
        mSaveBtn = findViewById(R.id.savebtn);
        mRecyclerView = findViewById(R.id.recyclerview);
        mBack.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        findViewById(R.id.inputaudio).setOnClickListener(this);
        SelectorUtils.selectorBackground(R.color.color_27FCB5, R.color.color_24AD9D, R.color.white, R.color.white, 5, mSaveBtn);
        mBack.setVisibility(View.VISIBLE);
        mAdapter = new AudioMergeAdapter(mAudioList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mAdapter.setOnItemLongClickListener(this);

        mItemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mAdapter) {
            @Override
            public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current, @NonNull RecyclerView.ViewHolder target) {
                // Any item may be dropped over any other
                return true;
            }
        };
        mItemTouchHelper = new ItemTouchHelper(mItemDragAndSwipeCallback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

        // On API 35 and above the root view is set to fit system windows, so content is laid out
        // clear of the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            findViewById(R.id.rootView).setFitsSystemWindows(true);
        }
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // The long-pressed row's view holder is handed to the ItemTouchHelper, so a long press is
        // what begins a drag.
        AppUtils.shake(60);
        mItemTouchHelper.startDrag(mRecyclerView.getChildViewHolder(view));
        return false;
    }

    /**
     * Element types of a List are erased at runtime, so the first element is checked to be an
     * AudioBean before the batch is accepted. Null or empty lists are ignored, and accepted items
     * go in at position 0, ahead of the current clips.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void onSelectAudio(List<AudioBean> audioBeans) {
        if (audioBeans != null && !audioBeans.isEmpty()
                && audioBeans.get(0) instanceof AudioBean) {
            mAdapter.addData(0, audioBeans);
        }
    }

    /**
     * A non-cancelable iOS-style input dialog, prefilled with the suggested name. Only OK runs
     * okListener; Cancel just closes the dialog.
     */
    public void showMergeDialog(AppCompatActivity context, String name, OnInputDialogButtonClickListener okListener) {
        View view = ViewUtils.inflateView(context, R.layout.dialog_separate);
        view.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        InputDialog.build(context)
                .setInputText(name)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(view)
                .setOkButton(R.string.ok, okListener)
                .setCancelButton(R.string.cancel)
                .show();
    }

    /**
     * Every rejected name returns true so the input dialog stays open for a correction. The
     * accepted path returns false after starting the merge.
     */
    public boolean onSaveNameConfirm(BaseDialog baseDialog, View v, String inputStr) {
        if (TextUtils.isEmpty(inputStr)) {
            ToastUtils.showShort(this, R.string.file_name_not_null, 2, 0, 0);
            return true;
        }
        if (!FileUtils.correctNameWithoutSuff(inputStr)) {
            ToastUtils.showShort(this, R.string.lllegal_file_name);
            return true;
        }

        // The extension comes from the first clip's format. For example, the input "mix" with a
        // first clip in "mp3" gives <audio dir>/mix.mp3. An existing file is refused rather than
        // overwritten.
        File outputFile = new File(SDCardUtils.getAduioPath() + "/" + inputStr + "." + mAudioList.get(0).format);
        if (outputFile.exists()) {
            ToastUtils.showShort(this, R.string.file_name_exists, 2, 0, 0);
            return true;
        }
        // The total must be set before the command starts, or the first progress update would
        // divide by a stale or zero total.
        getTotalProgress(mAudioList);
        mProgressDialog.showProgressDialog(this, getString(R.string.mergeing), () -> DialogUtils.showCancelDialog(this, () -> {
            mProgressDialog.dismiss();
            FFmpegKitInvoke.stopCommand();
        }));

        // A shallow copy of the list is handed to the command builder, so changes to mAudioList
        // after this point do not alter the command being built.
        executeCmd(new ArrayList<>(mAudioList), outputFile.getAbsolutePath());
        return false;
    }

    public void executeCmd(List<AudioBean> audioBeans, String savePath) {
        String cmd =  FFmpegKitUtils.getMergeAudio(audioBeans, savePath);
        LogerUtils.d("cmd========音频合并=====================" + cmd);
        // The listener callbacks are not assumed to run on the main thread, so each one posts its
        // dialog and toast work through runOnUiThread.
        FFmpegKitInvoke.asyncCommand(cmd, new FFmpegKitListener() {
            @Override
            public void onComplete() {
                LogerUtils.d("音频合并=============================完成");

                runOnUiThread(() -> {
                    mProgressDialog.dismiss();
                    // On success the merged file at savePath is opened in the player screen.
                    FFmpegKitExecuteCompleteUtils.toPlayMusicActivity(mContext, savePath);
                });
            }

            @Override
            public void onProgress(int progress) {
                runOnUiThread(() -> mProgressDialog.updateProgress(progress, mTotalProgress));
            }

            @Override
            public void onCancel() {
                runOnUiThread(() -> {
                    LogerUtils.d("音频合并==========已取消===================");
                    mProgressDialog.dismiss();
                    ToastUtils.showShort(AppApplication.getInstance(), "已取消");
                });
            }

            @Override
            public void onError(String msg) {
                runOnUiThread(() -> {
                    LogerUtils.d("音频合并==========失败===================");
                    mProgressDialog.dismiss();
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.merge_error));
                });
            }
        });
    }

    /**
     * Null or empty input leaves the total at 0. For example, clips whose durations convert to
     * 90000 and 45000 ms give 135000.
     */
    private void getTotalProgress(List<AudioBean> audioList) {
        mTotalProgress = 0;
        if (audioList != null && !audioList.isEmpty()) {
            for (AudioBean audioBean : audioList) {
                mTotalProgress = mTotalProgress + TimeUtils.getMsFromTime(audioBean.duration);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Checks run in order: the canUse permission first (otherwise the VIP dialog opens), then
        // an empty list, then a single clip. Each failure has its own message, so only a list of
        // two or more clips reaches the name dialog.
        if (id == R.id.savebtn) {
            if (!AppApplication.getUserInfoManager().canUse()) {
                BuyVipDialog.showDialog(mContext);
                return;
            }
            if (mAdapter == null || mAdapter.getData().isEmpty()) {
                ToastUtils.showLong(this, R.string.select_merge_list);
                return;
            }
            if (mAdapter == null || mAdapter.getData().size() <= 1) {
                ToastUtils.showLong(this, R.string.select_merge_more_2);
                return;
            }
            // The suggested name is "合并_" followed by the current time formatted by
            // ConvertMp3Utils.getStrDate. onSaveNameConfirm validates the name that is finally
            // entered.
            showMergeDialog(this, "合并_" + ConvertMp3Utils.getStrDate(System.currentTimeMillis()), this::onSaveNameConfirm);
        } else if (id == R.id.back) {
            finish();
        } else if (id == R.id.inputaudio) {
            SelectAudioTabActivity.start(this, 4);
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_audio_merge;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }
}
