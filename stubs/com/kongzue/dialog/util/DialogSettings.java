// Stand-in for Kongzue DialogV3's DialogSettings (com.kongzue.dialog): theme and style names (not drawn differently).
package com.kongzue.dialog.util;

public class DialogSettings {
    public enum THEME {LIGHT, DARK}

    public enum STYLE {STYLE_IOS, STYLE_MATERIAL, STYLE_KONGZUE}
}
