package com.tools.audioeditor.ui.viewmodel;

import com.tools.audioeditor.ui.data.AuidoAdjustSpeedRepository;

/**
 * 音频调速
 */
public class AudioAdjustSpeedViewModel extends PlayMusicViewModel<AuidoAdjustSpeedRepository> {
}
