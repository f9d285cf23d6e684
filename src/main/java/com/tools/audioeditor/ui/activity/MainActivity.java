/*
 * Home screen that routes each tool button through the audio picker. A click stores the button id
 * and opens SelectAudioTabActivity; the picked list returns over RxBus to onSelectAudio, which
 * opens the matching tool. Convert and merge receive the whole list, while the other tools receive
 * only its first item.
 */
package com.tools.audioeditor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.AudioBean;

import java.util.List;

/**
 * 首页：每个工具一个入口，先选择音频再打开工具
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * 首页选择音频的类型
     */
    public static final int SELECT_TYPE = 1;

    /**
     * 正在为之选择音频的入口id，0 表示没有（工具页自己选择时不处理）
     */
    private int mPendingTool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewGroup tools = findViewById(R.id.tools);
        // Each direct child of the tools container gets this listener, so the clicked view's id
        // identifies the tool.
        for (int i = 0; i < tools.getChildCount(); i++) {
            tools.getChildAt(i).setOnClickListener(this);
        }
        // Registration lasts until onDestroy, so a list posted while the picker covers this screen
        // is still received.
        RxBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        // The id is kept until the next list arrives; a second click before then simply replaces
        // it.
        mPendingTool = v.getId();
        SelectAudioTabActivity.start(this, SELECT_TYPE);
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void onSelectAudio(List<AudioBean> list) {
        // The pending id is read and cleared before any check, so even an empty or rejected list
        // ends the pending choice and one pick opens at most one tool.
        int tool = mPendingTool;
        mPendingTool = 0;
        // Generic types are erased, so any List posted on the bus can arrive here; the check on
        // the first element skips lists of other types. An id with no matching branch below does
        // nothing.
        if (tool == 0 || list == null || list.isEmpty() || !(list.get(0) instanceof AudioBean)) return;
        if (tool == R.id.tool_convert) {
            AudioConvertActivity.start(this, list);
        } else if (tool == R.id.tool_merge) {
            AudioMergeActivity.start(this, list);
        } else if (tool == R.id.tool_denoise) {
            AudioDenoisingActivity.start(this, list.get(0));
        } else if (tool == R.id.tool_segment) {
            AudioSegmentActivity.start(this, list.get(0));
        } else if (tool == R.id.tool_speed) {
            AudioAdjustSpeedActivity.start(this, list.get(0));
        } else if (tool == R.id.tool_fade) {
            AudioFadeInOrOutActivity.start(this, list.get(0));
        }
    }

    @Override
    protected void onDestroy() {
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
