/*
 * Holds the four output choices for format conversion and lets the user change them in a dialog
 * built in code. Each choice is stored as an index into one row of ITEMS, and the getters turn
 * those indexes into the strings or the channel number the conversion needs. The dialog is seeded
 * from the stored indexes and writes back only on OK, then calls the caller's callback so it can
 * refresh its labels.
 */
package com.tools.audioeditor.utils;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.tools.audioeditor.R;

/**
 * 格式转换的输出参数：格式、采样率、比特率、声道
 */
public class ParameterManager {
    /**
     * Rows in a fixed order, format, sample rate, bit rate, channel, matching LABELS and mSelected
     * position by position.
     */
    private static final String[][] ITEMS = {
            {"mp3", "wav", "aac", "flac", "m4a", "ogg"},
            {"8000", "16000", "22050", "32000", "44100", "48000"},
            {"64", "96", "128", "192", "256", "320"},
            // 下标即 FFmpegKitUtils.getConvertAudio 的 soundChannel：0 原声道，1 单声道，2 立体声
            {"原声道", "单声道", "立体声"}};
    /**
     * One label per ITEMS row, shown above that row's spinner.
     */
    private static final String[] LABELS = {"输出格式", "采样率(Hz)", "比特率(kbps)", "声道"};
    private final Context mContext;
    /**
     * 各项当前选中的下标
     */
    private final int[] mSelected = {0, 4, 2, 0};

    public ParameterManager(Context context) {
        mContext = context;
    }

    public String getFormat() {
        return ITEMS[0][mSelected[0]];
    }

    public String getSampleRate() {
        return ITEMS[1][mSelected[1]];
    }

    public String getBitRate() {
        return ITEMS[2][mSelected[2]];
    }

    public String getChannelName() {
        return ITEMS[3][mSelected[3]];
    }

    /**
     * Returns the index itself, not the label, since the index is the channel code.
     */
    public int getSoundChannel() {
        return mSelected[3];
    }

    /**
     * 选择输出参数，确定后保存并回调 onDone
     */
    public void showParameterDialog(View.OnClickListener onDone) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 20 dp turned into pixels for the current screen density.
        int padding = (int) (20 * mContext.getResources().getDisplayMetrics().density);
        // Half padding on top and none below, so the spinners sit close to the dialog buttons.
        layout.setPadding(padding, padding / 2, padding, 0);
        Spinner[] spinners = new Spinner[ITEMS.length];
        for (int i = 0; i < ITEMS.length; i++) {
            TextView label = new TextView(mContext);
            label.setText(LABELS[i]);
            layout.addView(label);
            spinners[i] = new Spinner(mContext);
            spinners[i].setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, ITEMS[i]));
            // Starting from the stored index makes a reopened dialog show the last saved choice.
            spinners[i].setSelection(mSelected[i]);
            layout.addView(spinners[i]);
        }
        new AlertDialog.Builder(mContext)
                .setTitle("输出设置")
                .setView(layout)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // Only OK copies positions back, so cancel or dismiss leaves every setting as
                    // it was; e.g. picks 3, 2, 1 in the first, second and fourth rows give flac,
                    // 22050 and 单声道.
                    for (int i = 0; i < spinners.length; i++) {
                        mSelected[i] = spinners[i].getSelectedItemPosition();
                    }
                    // The layout is passed only as the view argument the listener signature needs.
                    onDone.onClick(layout);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
