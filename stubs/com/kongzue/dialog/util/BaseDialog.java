// Stand-in for Kongzue DialogV3's BaseDialog (com.kongzue.dialog): the builder behind MessageDialog,
// InputDialog and WaitDialog, shown as an AlertDialog with a plain vertical layout.
package com.kongzue.dialog.util;

import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;

import java.util.function.Predicate;

public abstract class BaseDialog<D extends BaseDialog<D>> {
    protected final AppCompatActivity activity;
    private String title, message, okText, cancelText, otherText;
    private OnDialogButtonClickListener okListener, cancelListener;
    private View customView;
    private boolean cancelable = true;
    private int buttonOrientation = LinearLayout.HORIZONTAL;
    private AlertDialog dialog;
    private volatile boolean dismissed;

    protected BaseDialog(AppCompatActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    private D self() {
        return (D) this;
    }

    public D setTitle(String title) { this.title = title; return self(); }

    public D setTitle(@StringRes int title) { return setTitle(activity.getString(title)); }

    /** null 时不显示 */
    public D setMessage(String message) { this.message = message; return self(); }

    public D setMessage(@StringRes int message) { return setMessage(activity.getString(message)); }

    /**
     * Ignored in this stub, as is setStyle below; the library draws the dialog in the chosen theme
     * and style.
     */
    public D setTheme(DialogSettings.THEME theme) { return self(); }

    public D setStyle(DialogSettings.STYLE style) { return self(); }

    public D setCancelable(boolean cancelable) { this.cancelable = cancelable; return self(); }

    public D setCustomView(View customView) { this.customView = customView; return self(); }

    public D setButtonOrientation(int orientation) { this.buttonOrientation = orientation; return self(); }

    public D setOkButton(@StringRes int text) { okText = activity.getString(text); return self(); }

    public D setOkButton(@StringRes int text, OnDialogButtonClickListener listener) { okListener = listener; return setOkButton(text); }

    public D setCancelButton(@StringRes int text) { cancelText = activity.getString(text); return self(); }

    public D setOnCancelButtonClickListener(OnDialogButtonClickListener listener) { cancelListener = listener; return self(); }

    public D setOtherButton(@StringRes int text) { otherText = activity.getString(text); return self(); }

    /** 可在任意线程调用，非主线程时切到主线程显示 */
    public D show() {
        runOnMain(() -> {
            if (dismissed) return;
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            int pad = dp(16);
            root.setPadding(pad, pad, pad, pad);
            addText(root, title, 18);
            addText(root, message, 15);
            if (customView != null) {
                if (customView.getParent() != null) ((ViewGroup) customView.getParent()).removeView(customView);
                root.addView(customView);
            }
            addContent(root);
            LinearLayout buttons = new LinearLayout(activity);
            buttons.setOrientation(buttonOrientation);
            addButton(buttons, okText, v -> onOkClick(v));
            addButton(buttons, cancelText, v -> cancelListener != null && cancelListener.onClick(this, v));
            // The other button takes no listener in this stub and dismisses on every click; the
            // library's MessageDialog also lets a listener be set for it.
            addButton(buttons, otherText, v -> false);
            root.addView(buttons);
            dialog = new AlertDialog.Builder(activity).setView(root).setCancelable(cancelable).create();
            dialog.show();
        });
        return self();
    }

    /** 加在自定义布局之后、按钮之前的内容 */
    protected void addContent(LinearLayout root) {
    }

    /** 返回 true 时对话框保持显示 */
    protected boolean onOkClick(View v) {
        return okListener != null && okListener.onClick(this, v);
    }

    public void doDismiss() {
        dismissed = true;
        runOnMain(() -> {
            if (dialog != null) dialog.dismiss();
        });
    }

    protected int dp(float dp) {
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void addText(LinearLayout root, String text, int sp) {
        if (text == null) return;
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setPadding(0, 0, 0, dp(8));
        root.addView(view);
    }

    private void addButton(LinearLayout buttons, String text, Predicate<View> keep) {
        if (text == null) return;
        TextView button = new TextView(activity);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(8), dp(12), dp(8), dp(12));
        button.setOnClickListener(v -> {
            if (!keep.test(v)) doDismiss();
        });
        boolean horizontal = buttons.getOrientation() == LinearLayout.HORIZONTAL;
        buttons.addView(button, new LinearLayout.LayoutParams(horizontal ? 0 : -1, -2, horizontal ? 1 : 0));
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
