/*
 * Dialog callbacks for cancelling and submitting a code, plus queries for whether the dialog is
 * cancelable and whether its input is visible.
 */
package com.alvabex.tv.plugin.teenager.specific.view;

public interface TeenagerDialogCallback {
    void onCancel();

    void onSubmit(String code);

    boolean isCancelable();

    boolean isInputVisible();
}
