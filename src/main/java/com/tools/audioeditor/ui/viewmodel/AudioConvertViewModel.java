package com.tools.audioeditor.ui.viewmodel;

import com.tools.audioeditor.ui.data.AuidoConvertRepository;
import com.tools.base.lib.base.AbsViewModel;

/**
 * 音频格式转换
 */
public class AudioConvertViewModel extends AbsViewModel<AuidoConvertRepository> {
}
