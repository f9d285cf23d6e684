/*
 * Activity that builds a single centred TextView in code, with no layout file, shows a fixed
 * notice and leaves login state unchanged.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tools.base.lib.utils.IntentUtils;

/**
 * 登录页的替身（stand-in）：本构建没有登录服务，此页只作说明，不改变登录状态。
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Opens the notice page through IntentUtils with no extras.
     */
    public static void start(Context context) {
        IntentUtils.startActivity(context, LoginActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText("本版本暂不支持登录");
        setContentView(textView);
    }
}
