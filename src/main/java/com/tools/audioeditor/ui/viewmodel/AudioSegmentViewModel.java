package com.tools.audioeditor.ui.viewmodel;

import com.tools.audioeditor.ui.data.AudioSegmentRepository;

/**
 * 音频分段
 */
public class AudioSegmentViewModel extends PlayMusicViewModel<AudioSegmentRepository> {
}
