/*
 * Multi-select picker over the list held by AudioListLoader. It polls until the loader has
 * finished, shows each file with a checkbox and tracks ticked items in a set. On confirm it posts
 * the ticked items on RxBus as an ArrayList in on-screen order, then finishes.
 */
package com.tools.audioeditor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.ui.audiolist.AudioListLoader;
import com.tools.base.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 选择音频：勾选后确定，把选中的 List<AudioBean> 发到 RxBus
 */
public class SelectAudioTabActivity extends AppCompatActivity {
    /**
     * The selection lives outside the rows because row views are recycled. AudioBean does not
     * override equals, so membership is by object identity.
     */
    private final Set<AudioBean> mChecked = new HashSet<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BaseQuickAdapter<AudioBean, BaseViewHolder> mAdapter;

    /**
     * @param type 调用方的选择类型（转换22，合并4，首页 MainActivity.SELECT_TYPE），随 Intent 的 "type" 传入
     */
    public static void start(Activity activity, int type) {
        // The type goes in the "type" extra. The selection comes back over RxBus, not as an
        // activity result.
        activity.startActivity(new Intent(activity, SelectAudioTabActivity.class).putExtra("type", type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_audio);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BaseQuickAdapter<AudioBean, BaseViewHolder>(R.layout.item_select_audio, new ArrayList<>()) {
            @Override
            protected void convert(BaseViewHolder helper, AudioBean item) {
                helper.setText(R.id.duration, item.duration);
                CheckBox checkBox = helper.getView(R.id.check);
                // The old listener is detached before setChecked. Otherwise, restoring the state
                // of a recycled row would fire the previous item's listener and add or remove the
                // wrong bean.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setText(item.fileName);
                checkBox.setChecked(mChecked.contains(item));
                // Each bind installs a listener tied to the item currently shown in this row.
                checkBox.setOnCheckedChangeListener((v, isChecked) -> {
                    if (isChecked) mChecked.add(item);
                    else mChecked.remove(item);
                });
            }
        };
        recyclerView.setAdapter(mAdapter);
        findViewById(R.id.ok).setOnClickListener(v -> confirm());
        showList();
    }

    /**
     * 列表未加载完时每50毫秒再看一次
     */
    private void showList() {
        // Polls on the main thread every 50 ms until the background scan finishes; onDestroy drops
        // any pending poll.
        if (!AudioListLoader.getInstance().isLoadComplete()) {
            mHandler.postDelayed(this::showList, 50);
            return;
        }
        // Inserts the whole loaded list at position 0 while the adapter is still empty, so rows
        // follow the loader's order.
        mAdapter.addData(0, AudioListLoader.getInstance().getAudioList());
    }

    private void confirm() {
        ArrayList<AudioBean> list = new ArrayList<>();
        // Walks the adapter data instead of the set, so the posted order follows the screen and
        // not HashSet order. For example, ticking the third row and then the first posts [first,
        // third].
        for (AudioBean bean : mAdapter.getData()) {
            if (mChecked.contains(bean)) list.add(bean);
        }
        // With nothing ticked, a toast is shown and the screen stays open.
        if (list.isEmpty()) {
            ToastUtils.showShort(this, R.string.select_audio_none);
            return;
        }
        // Subscribers that take a List, such as MainActivity.onSelectAudio, receive this
        // ArrayList.
        RxBus.getDefault().post(list);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removes any pending showList poll so it cannot run after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
