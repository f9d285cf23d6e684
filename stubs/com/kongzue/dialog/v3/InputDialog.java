// Stand-in for Kongzue DialogV3's InputDialog (com.kongzue.dialog): a MessageDialog with an EditText.
package com.kongzue.dialog.v3;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

public class InputDialog extends BaseDialog<InputDialog> {
    private String inputText;
    private OnInputDialogButtonClickListener inputOkListener;
    private EditText editText;

    private InputDialog(AppCompatActivity activity) {
        super(activity);
    }

    public static InputDialog build(AppCompatActivity activity) {
        return new InputDialog(activity);
    }

    public InputDialog setInputText(String inputText) {
        this.inputText = inputText;
        return this;
    }

    public InputDialog setOkButton(@StringRes int text, OnInputDialogButtonClickListener listener) {
        inputOkListener = listener;
        return setOkButton(text);
    }

    @Override
    protected void addContent(LinearLayout root) {
        editText = new EditText(activity);
        editText.setSingleLine();
        editText.setText(inputText);
        root.addView(editText);
    }

    @Override
    protected boolean onOkClick(View v) {
        if (inputOkListener == null) return super.onOkClick(v);
        return inputOkListener.onClick(this, v, editText.getText().toString());
    }
}
