/*
 * Two callbacks that tell a dialog's owner whether it finished or was cancelled.
 */
package com.wf.sdk.itfaces;

public interface BindIdCardDialogCloseListener {
    void onFinish();

    void onCancel();
}
