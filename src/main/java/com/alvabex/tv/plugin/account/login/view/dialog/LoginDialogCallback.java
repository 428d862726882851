/*
 * Contract through which a login dialog reports that it was opened or cancelled.
 */
package com.alvabex.tv.plugin.account.login.view.dialog;

public interface LoginDialogCallback {

    void onOpen();

    void onCancel();
}
