/*
 * Callback that runs when the progress dialog's cancel button is tapped.
 */
package com.tools.audioeditor.ui.dialog;

public interface CancelClickListener {
    void onClickListener();
}
