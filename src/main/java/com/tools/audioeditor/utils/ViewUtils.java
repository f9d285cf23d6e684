/*
 * Small helpers for inflating a layout without a parent and making LinearLayout params.
 */
package com.tools.audioeditor.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 视图
 */
public class ViewUtils {

    public static View inflateView(Context context, int layout) {
        // No root, so the view is not attached and its XML root layout params are not applied.
        return LayoutInflater.from(context).inflate(layout, null);
    }

    public static LinearLayout.LayoutParams getLinearLayoutParams(int width, int height) {
        // Width and height in pixels or the MATCH_PARENT and WRAP_CONTENT constants.
        return new LinearLayout.LayoutParams(width, height);
    }
}
