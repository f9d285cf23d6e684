/*
 * Shows a non-cancelable dialog with a title, a percent label, a progress bar and an optional
 * cancel button. showProgressDialog stores the title, button text and listener in fields, then
 * calls show(). On the first show, Android runs onCreate, and its initView copies those fields
 * into the views. Because onCreate runs only once, later calls do not change the views. show()
 * then blocks cancelling and widens the window to 80% of the screen. updateProgress writes to
 * views found in initView, so the dialog must already have been shown.
 */
package com.tools.audioeditor.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.tools.audioeditor.R;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.ScreenUtils;

public class LoadingProgressDialog extends AlertDialog {

    private TextView mTitle;
    private TextView mCancelButton;
    private TextView mProgress;
    private ProgressBar mProgressBar;
    private LinearLayout buttonLayout;
    private String titleStr;
    private String cancelText;
    private View.OnClickListener listener;

    public LoadingProgressDialog(@NonNull Context context) {
        super(context);
    }

    public LoadingProgressDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected LoadingProgressDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void showProgressDialog(String title) {
        showProgressDialog(title, null, null);
    }

    public void showProgressDialog(String title, String cancelText, View.OnClickListener listener) {
        LogerUtils.d("showProgressDialog======================================");
        this.titleStr = title;
        this.cancelText = cancelText;
        this.listener = listener;
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading_progress);
        initView();
        LogerUtils.d("onCreate======================================");
    }


    private void initView() {
        mTitle = findViewById(R.id.title);
        mCancelButton = findViewById(R.id.button);
        mProgress = findViewById(R.id.progress);
        mProgressBar = findViewById(R.id.progressBar);
        buttonLayout = findViewById(R.id.buttonLayout);
        mTitle.setText(titleStr);
        // An empty or null cancel text hides the whole button row, so the one-argument overload
        // shows no button.
        if (TextUtils.isEmpty(cancelText)) {
            buttonLayout.setVisibility(View.GONE);
        } else {
            buttonLayout.setVisibility(View.VISIBLE);
            mCancelButton.setText(cancelText);
        }
        // The listener is attached as given, even when it is null. It does not dismiss the dialog,
        // so closing is left to the listener's own code.
        mCancelButton.setOnClickListener(listener);
    }

    @Override
    public void show() {
        super.show();
        // Called after super.show(), so neither the back key nor outside taps close the dialog.
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.8);
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    public void updateProgress(long progress, long totalProgress) {
        // Clamping and truncation work as in FFmpegExecuteProgressDialog: 50 of 400 gives "12%". A
        // total of 0 gives 0/0, which is NaN, which casts to 0 and shows "0%".
        progress = Math.min(progress, totalProgress);
        float percent = (float)progress/totalProgress;
        String text = (int)(percent * 100) + "%";
        mProgress.setText(text);
        mProgressBar.setMax((int) totalProgress);
        mProgressBar.setProgress((int) progress);
    }

}
