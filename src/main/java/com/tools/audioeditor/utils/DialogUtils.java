/*
 * Shows the editor's two shared dialogs: an iOS-style light confirmation asking whether to cancel
 * running work, and the VIP purchase dialog. The confirmation calls back only when the user
 * presses OK; pressing cancel just closes it.
 */
package com.tools.audioeditor.utils;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.MessageDialog;
import com.tools.audioeditor.R;
import com.tools.audioeditor.ui.dialog.BuyVipDialog;
import com.tools.audioeditor.ui.dialog.CancelClickListener;

public class DialogUtils {

    /**
     * 询问是否取消处理，确定时回调 listener
     */
    public static void showCancelDialog(AppCompatActivity activity, CancelClickListener listener) {
        MessageDialog.build(activity)
                .setTitle(R.string.notice)
                .setMessage("确定要取消吗？")
                .setTheme(DialogSettings.THEME.LIGHT)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.ok, (dialog, v) -> {
                    // The listener runs only from the OK button, so the work is stopped only after
                    // the user confirms.
                    listener.onClickListener();
                    return false;
                })
                .setCancelButton(R.string.cancel)
                .show();
    }

    public static void showNotVipDialog(Context context) {
        // Thin entry point so callers need not know the dialog class.
        BuyVipDialog.showDialog(context);
    }
}
