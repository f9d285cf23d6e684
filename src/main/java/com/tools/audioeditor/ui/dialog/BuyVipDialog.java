/*
 * Shows a centered prompt that leads to the VIP center, with an extra sign-in notice when no user
 * info is stored. Calling show(), directly or through showDialog, first runs onCreate, which
 * inflates the layout and wires the buttons in initView. After that, show() widens the window to
 * 80% of the screen and clears its background. Each button dismisses the dialog and starts the
 * matching activity.
 */
package com.tools.audioeditor.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.ui.activity.LoginActivity;
import com.tools.audioeditor.ui.activity.VipCenterActivity;
import com.tools.audioeditor.utils.SpannableUtils;
import com.tools.base.lib.utils.ScreenUtils;
import com.tools.base.lib.utils.SelectorUtils;

public class BuyVipDialog extends AlertDialog {

    public BuyVipDialog(@NonNull Context context) {
        super(context);
    }

    public BuyVipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BuyVipDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static void showDialog(Context context) {
        BuyVipDialog dialog = new BuyVipDialog(context);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_buy_vip);
        initView();
    }

    private void initView() {
        TextView loginNotice = findViewById(R.id.login_notice);
        // Only characters 17 to 22 of the notice get the highlight color. The span's own click
        // callback is empty, so navigation comes from the whole TextView's listener below.
        loginNotice.setText(SpannableUtils.toClickSpan(getContext().getString(R.string.not_login_notice), 17, 22, getContext().getResources().getColor(R.color.color_24AD9D), false, (v) -> {

        }));
        loginNotice.setOnClickListener((v) -> {
            LoginActivity.start(getContext());
            dismiss();
        });
        TextView open = findViewById(R.id.open);
        TextView cancel = findViewById(R.id.cancel);
        // The notice appears only while getUserInfo() returns null.
        loginNotice.setVisibility(AppApplication.getUserInfoManager().getUserInfo() == null ? View.VISIBLE : View.GONE);
        SelectorUtils.selectorBackground(R.color.color_27FCB5, R.color.color_24AD9D, R.color.white, R.color.white, 10, open);
        // Touching outside no longer closes the dialog, but the back key still can, because
        // cancelable keeps its default.
        setCanceledOnTouchOutside(false);
        cancel.setOnClickListener((v) -> {
            dismiss();
        });
        open.setOnClickListener((v) -> {
            dismiss();
            VipCenterActivity.start(getContext());
        });
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own background show through.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // The width is truncated to int, so a 1080-pixel-wide screen gives 864.
            params.width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.8);
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }
}
