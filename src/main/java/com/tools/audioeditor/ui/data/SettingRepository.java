/*
 * Supplies the fixed list of entries shown on the settings screen, each pairing a type constant
 * with an icon and a title string.
 */
package com.tools.audioeditor.ui.data;

import android.content.Context;

import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.SettingItemBean;
import com.tools.base.lib.base.AbsRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置页面
 */

public class SettingRepository extends AbsRepository {
    /**
     * Identifiers stored in each SettingItemBean, with distinct values 0 to 9.
     */
    public static final int TYPE_ADVERT = 0;
    public static final int TYPE_ADD_QQ_GROUP = 1;
    public static final int TYPE_TO_SCORE = 2;
    public static final int TYPE_UPDATA = 3;
    public static final int TYPE_ABOUT = 4;
    public static final int TYPE_VIP = 5;
    public static final int TYPE_TASK = 6;
    public static final int TYPE_WX_ACCOUNT = 7;
    public static final int TYPE_QUESTION = 8;
    public static final int TYPE_SPECIAL = 9;

    public SettingRepository() {
    }

    /**
     * 获取设置列表
     */
    public static List<SettingItemBean> getSettingList() {
        // Six of the ten types are added, in this display order: TYPE_VIP, TYPE_QUESTION,
        // TYPE_ADD_QQ_GROUP, TYPE_WX_ACCOUNT, TYPE_TO_SCORE and TYPE_ABOUT. TYPE_ADVERT,
        // TYPE_UPDATA, TYPE_TASK and TYPE_SPECIAL are not listed.
        List<SettingItemBean> list = new ArrayList<>();
        // Titles are read from the application instance at call time, so each call builds a new
        // list with the current strings.
        Context context = AppApplication.getInstance();
        list.add(new SettingItemBean(TYPE_VIP, R.drawable.icon_vip_center, context.getString(R.string.vip_center)));
        list.add(new SettingItemBean(TYPE_QUESTION, R.drawable.icon_setting_question, context.getString(R.string.question)));
        list.add(new SettingItemBean(TYPE_ADD_QQ_GROUP, R.drawable.icon_add_qq, context.getString(R.string.add_qq_group)));
        list.add(new SettingItemBean(TYPE_WX_ACCOUNT, R.drawable.icon_wx_account, context.getString(R.string.add_wx_account)));
        list.add(new SettingItemBean(TYPE_TO_SCORE, R.drawable.icon_discuss_bg, context.getString(R.string.to_scroe)));
        list.add(new SettingItemBean(TYPE_ABOUT, R.drawable.icon_about, context.getString(R.string.about)));
        return list;
    }

}
