/*
 * Value holder for one settings row: an int type code, an int icon and a title.
 */
package com.tools.audioeditor.bean;

/**
 * 设置列表项
 */
public class SettingItemBean {
    public int type;
    public int icon;
    public String title;

    public SettingItemBean(int type, int icon, String title) {
        this.type = type;
        this.icon = icon;
        this.title = title;
    }
}
