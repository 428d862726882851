/*
 * Callback for verification success and for a submitted password; it is passed to
 * TeenagerService.createTimeDialog.
 */
package com.alvabex.tv.plugin.teenager.protocol;

public interface TeenagerVerifyListener {
    void onVerifySuccess();

    void onPasswordSubmitted(String password);
}
