/*
 * Short and long toasts from a resource or text, plus a short one placed with gravity and offsets.
 */
package com.tools.base.lib.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 吐司
 */
public class ToastUtils {

    public static void showShort(Context context, int res) {
        Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, int res, int gravity, int xOffset, int yOffset) {
        Toast toast = Toast.makeText(context, res, Toast.LENGTH_SHORT);
        // Gravity and pixel offsets must be set before show to take effect.
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }

    public static void showLong(Context context, int res) {
        Toast.makeText(context, res, Toast.LENGTH_LONG).show();
    }
}
