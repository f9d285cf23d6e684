// Stand-in for DKVideoPlayer's PlayerUtils (com.github.dueeeke.dkplayer).
package com.dueeeke.videoplayer.util;

import android.content.Context;

public class PlayerUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
