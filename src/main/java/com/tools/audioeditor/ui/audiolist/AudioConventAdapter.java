/*
 * BaseQuickAdapter that binds each AudioBean's name, duration text and size text into
 * item_audio_convert rows.
 */
package com.tools.audioeditor.ui.audiolist;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.AudioBean;

import java.util.List;

/**
 * 格式转换列表：文件名、时长、大小
 */
public class AudioConventAdapter extends BaseQuickAdapter<AudioBean, BaseViewHolder> {

    public AudioConventAdapter(List<AudioBean> data) {
        super(R.layout.item_audio_convert, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AudioBean item) {
        // All three values are the bean's preformatted strings, so nothing is formatted here.
        helper.setText(R.id.filename, item.fileName).setText(R.id.totalTime, item.duration).setText(R.id.fileSize, item.fileSize);
    }
}
