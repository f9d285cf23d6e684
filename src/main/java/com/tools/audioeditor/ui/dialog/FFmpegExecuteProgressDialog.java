/*
 * Shows a non-cancelable progress dialog built on the kongzue MessageDialog library, with a custom
 * view holding a percent label and a progress bar. showProgressDialog must run first, because it
 * inflates the view and stores the widget references that updateProgress writes to. dismiss closes
 * the dialog that was last shown.
 */
package com.tools.audioeditor.ui.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.MessageDialog;
import com.tools.audioeditor.R;
import com.tools.audioeditor.utils.ViewUtils;

public class FFmpegExecuteProgressDialog {

    private MessageDialog mProgressDialog;
    private TextView mProgress;
    private ProgressBar mProgressBar;

    public void updateProgress(long progress, long totalProgress) {
        // Progress is clamped to the total and the percent is truncated: 33 of 200 gives "16%",
        // and 250 of 200 gives "100%".
        progress = Math.min(progress, totalProgress);
        float percent = (float)progress/totalProgress;
        String text = (int)(percent * 100) + "%";
        mProgress.setText(text);
        mProgressBar.setMax((int) totalProgress);
        mProgressBar.setProgress((int) progress);
    }

    public void showProgressDialog(AppCompatActivity context, String title, CancelClickListener listener) {
        View view = ViewUtils.inflateView(context, R.layout.dialog_progress);
        mProgress = view.findViewById(R.id.progress);
        mProgressBar = view.findViewById(R.id.progressBar);
        view.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mProgressDialog = MessageDialog
                .build(context)
                .setTitle(title)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(view)
                .setOkButton(R.string.cancel, (dialog, v) -> {
                    if (listener != null) {
                        listener.onClickListener();
                    }
                    return true;
                });
        mProgressDialog.show();
    }

    public void dismiss() {
        // Before any showProgressDialog call there is no dialog, so this does nothing.
        if (mProgressDialog != null) {
            mProgressDialog.doDismiss();
        }
    }
}
