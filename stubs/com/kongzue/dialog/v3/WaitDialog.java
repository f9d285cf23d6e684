// Stand-in for Kongzue DialogV3's WaitDialog (com.kongzue.dialog): one shared waiting dialog with a spinner.
package com.kongzue.dialog.v3;

import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.BaseDialog;

public class WaitDialog extends BaseDialog<WaitDialog> {
    private static WaitDialog sWaitDialog;

    private WaitDialog(AppCompatActivity activity) {
        super(activity);
    }

    /**
     * Returns nothing, while the library's static show returns the dialog it opens.
     */
    public static synchronized void show(AppCompatActivity activity, String message) {
        dismiss();
        sWaitDialog = new WaitDialog(activity).setMessage(message).setCancelable(false).show();
    }

    public static void show(AppCompatActivity activity, @StringRes int message) {
        show(activity, activity.getString(message));
    }

    public static synchronized void dismiss() {
        if (sWaitDialog != null) {
            sWaitDialog.doDismiss();
            sWaitDialog = null;
        }
    }

    @Override
    protected void addContent(LinearLayout root) {
        root.addView(new ProgressBar(activity));
    }
}
