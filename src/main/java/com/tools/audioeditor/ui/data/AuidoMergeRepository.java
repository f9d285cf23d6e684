package com.tools.audioeditor.ui.data;

import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.FFmpegProgressEvent;
import com.tools.base.lib.base.AbsRepository;

import java.util.List;

/**
 * 多音合并
 */

public class AuidoMergeRepository extends AbsRepository {

    public void audioMerge(List<AudioBean> files, String name) {
        FFmpegProgressEvent event = new FFmpegProgressEvent();
    }
}
