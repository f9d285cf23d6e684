// Stand-in for DKVideoPlayer's VodControlView (com.github.dueeeke.dkplayer): the bottom bar with the
// total time and the fullscreen button.
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tools.audioeditor.R;

public class VodControlView extends FrameLayout {

    public VodControlView(Context context) {
        super(context);
        LinearLayout bar = new LinearLayout(context);
        TextView totalTime = new TextView(context);
        totalTime.setId(R.id.total_time);
        bar.addView(totalTime, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ImageView fullscreen = new ImageView(context);
        fullscreen.setId(R.id.fullscreen);
        bar.addView(fullscreen, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Does nothing in this stub; the library's bar updates its fullscreen button for the new
     * player state.
     */
    public void onPlayerStateChanged(int playerState) {
    }
}
