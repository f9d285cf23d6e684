// Stand-in for DKVideoPlayer's TitleView (com.github.dueeeke.dkplayer): shows the title.
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TitleView extends FrameLayout {
    private final TextView mTitle;

    public TitleView(Context context) {
        super(context);
        // Just a TextView; the library's title bar also has a back button.
        mTitle = new TextView(context);
        addView(mTitle);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }
}
