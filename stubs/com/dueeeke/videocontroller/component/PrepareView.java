// Stand-in for DKVideoPlayer's PrepareView (com.github.dueeeke.dkplayer): the thumbnail before playback.
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dueeeke.videoplayer.player.VideoView;
import com.tools.audioeditor.R;

public class PrepareView extends FrameLayout {

    public PrepareView(Context context) {
        super(context);
        ImageView thumb = new ImageView(context);
        thumb.setId(R.id.thumb);
        addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 点击开始播放 */
    public void setClickStart() {
        // Starts the nearest VideoView found by walking up the parent chain; the library's
        // PrepareView starts playback through its attached controller.
        setOnClickListener(v -> {
            ViewParent parent = getParent();
            while (parent != null && !(parent instanceof VideoView)) parent = parent.getParent();
            if (parent != null) ((VideoView) parent).start();
        });
    }
}
