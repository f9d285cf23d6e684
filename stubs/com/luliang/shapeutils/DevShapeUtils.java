// Stand-in for DevShapeUtils (com.luliang:shapeutils): builds round rects and state selectors from color resources.
package com.luliang.shapeutils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

public class DevShapeUtils {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static Context context() {
        if (sContext == null) throw new IllegalStateException("DevShapeUtils.init(Context) was not called");
        return sContext;
    }

    public static GradientDrawable roundRect(@ColorRes int color, float radiusDp) {
        Context context = context();
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(context, color));
        drawable.setCornerRadius(radiusDp * context.getResources().getDisplayMetrics().density);
        return drawable;
    }

    public static StateListDrawable selector(Drawable normal, Drawable pressed) {
        context();
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    public static ColorStateList colorSelector(@ColorRes int normal, @ColorRes int pressed) {
        Context context = context();
        return new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}},
                new int[]{ContextCompat.getColor(context, pressed), ContextCompat.getColor(context, normal)});
    }
}
