package com.tools.audioeditor.ui.viewmodel;

import com.tools.audioeditor.ui.data.AuidoFadeRepository;

/**
 * 音频淡入淡出
 */
public class AudioFadeViewModel extends PlayMusicViewModel<AuidoFadeRepository> {
}
