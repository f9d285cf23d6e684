// Stand-in for Kongzue DialogV3's MessageDialog (com.kongzue.dialog): title, message, custom view, up to three buttons.
package com.kongzue.dialog.v3;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.BaseDialog;

public class MessageDialog extends BaseDialog<MessageDialog> {

    private MessageDialog(AppCompatActivity activity) {
        super(activity);
    }

    public static MessageDialog build(AppCompatActivity activity) {
        return new MessageDialog(activity);
    }
}
