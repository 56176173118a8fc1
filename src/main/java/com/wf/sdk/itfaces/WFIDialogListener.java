/*
 * Receives which of a dialog's two buttons, confirm or cancel, was clicked.
 */
package com.wf.sdk.itfaces;

public interface WFIDialogListener {
    void clickConfirm();

    void clickCancel();
}
