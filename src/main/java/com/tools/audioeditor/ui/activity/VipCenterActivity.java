/*
 * Activity that builds a single centred TextView in code, shows a fixed notice and leaves
 * membership state unchanged.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tools.base.lib.utils.IntentUtils;

/**
 * 会员中心的替身（stand-in）：本构建没有购买服务，此页只作说明，不改变会员状态（仍为未开通）。
 */
public class VipCenterActivity extends AppCompatActivity {

    /**
     * Opens the notice page through IntentUtils with no extras.
     */
    public static void start(Context context) {
        IntentUtils.startActivity(context, VipCenterActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText("本版本暂不支持购买会员");
        setContentView(textView);
    }
}
