/*
 * Gives a TextView a rounded background and a text color that both switch when pressed.
 */
package com.tools.base.lib.utils;

import android.widget.TextView;

import com.luliang.shapeutils.DevShapeUtils;

/**
 * 按压效果
 */
public class SelectorUtils {

    /**
     * 圆角背景和文字颜色随按压变化
     */
    public static void selectorBackground(int normalColor, int pressedColor, int textNormalColor, int textPressedColor, float radiusDp, TextView view) {
        // Normal and pressed shapes share one corner radius, so only the fill color changes on
        // press.
        view.setBackground(DevShapeUtils.selector(DevShapeUtils.roundRect(normalColor, radiusDp), DevShapeUtils.roundRect(pressedColor, radiusDp)));
        setTextSelector(view, textNormalColor, textPressedColor);
    }

    /**
     * Text color follows the same pressed state as the background.
     */
    public static void setTextSelector(TextView view, int normalColor, int pressedColor) {
        view.setTextColor(DevShapeUtils.colorSelector(normalColor, pressedColor));
    }
}
