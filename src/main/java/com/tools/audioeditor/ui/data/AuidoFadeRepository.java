package com.tools.audioeditor.ui.data;

import com.tools.audioeditor.utils.FileUtils;
import com.tools.base.lib.base.AbsRepository;
import com.tools.base.lib.utils.SDCardUtils;

/**
 * 淡入淡出
 */
public class AuidoFadeRepository extends AbsRepository {

    public void fadeInOrOut(String originalAudioPath, int startSelection, int endSelection, int mTotalTime) {
        String tempPath;
        // Fade-in takes precedence. Fade-out runs only when startSelection is 0 or less.
        if (startSelection > 0) {
            tempPath = SDCardUtils.getAudioTempPath();
            String fadein = tempPath + "/fadein_" + FileUtils.getFileNameWithSuffix(originalAudioPath);
        } else if (endSelection > 0) {
            String fadeOutPath = SDCardUtils.getAudioTempPath() + "/FD_" + FileUtils.getFileNameWithSuffix(originalAudioPath);
            // Example: total 60 with endSelection 5 starts the fade at 55 and lasts 5.
            int fadeStart = mTotalTime - endSelection;
            fadeOut(originalAudioPath, fadeOutPath, fadeStart, endSelection);
        }
    }

    public void fadeOut(String originalAudioPath, String fadeOutPath, int fadeInStart, int fade_time) {
    }
}
