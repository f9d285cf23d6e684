// Stand-in for DKVideoPlayer's StandardVideoController (com.github.dueeeke.dkplayer): holds the control views.
package com.dueeeke.videocontroller;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class StandardVideoController extends FrameLayout {

    public StandardVideoController(Context context) {
        super(context);
    }

    /**
     * Has no effect here, whereas the library uses it for fullscreen that follows device rotation.
     */
    public void setEnableOrientation(boolean enableOrientation) {
    }

    public void addControlComponent(View... components) {
        for (View component : components) {
            addView(component);
        }
    }
}
