package com.tools.base.lib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tools.base.lib.base.BaseApplication;

/**
 * 渠道
 */
public class ChannelUtils {

    /**
     * 清单meta-data里的CHANNEL，没有时为official
     */
    public static String getChannel() {
        try {
            Context context = BaseApplication.getContext();
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = info.metaData == null ? null : info.metaData.get("CHANNEL");
            if (channel != null) {
                return channel.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogerUtils.d(e.toString());
        }
        return "official";
    }
}
