package com.tools.audioeditor.ui.viewmodel;

import com.tools.audioeditor.ui.data.AuidoMergeRepository;
import com.tools.base.lib.base.AbsViewModel;

/**
 * 音频合并
 */
public class AudioMergeViewModel extends AbsViewModel<AuidoMergeRepository> {
}
