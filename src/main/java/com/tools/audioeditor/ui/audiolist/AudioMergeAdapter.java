/*
 * BaseQuickAdapter that binds each AudioBean's name and duration text into item_audio_merge rows.
 */
package com.tools.audioeditor.ui.audiolist;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.AudioBean;

import java.util.List;

/**
 * 合并列表：文件名、时长，长按拖动排序
 */
public class AudioMergeAdapter extends BaseQuickAdapter<AudioBean, BaseViewHolder> {

    public AudioMergeAdapter(List<AudioBean> data) {
        super(R.layout.item_audio_merge, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AudioBean item) {
        // Shows only these two fields; rows follow the order of the adapter data.
        helper.setText(R.id.filename, item.fileName).setText(R.id.totalTime, item.duration);
    }
}
