/*
 * Lets callers ask whether a toast is on screen and read its text.
 */
package com.alvabex.tv.plugin.service.antiaddiction.dialog;

public interface AntiAddictionViewHost {
    public boolean isToastShowing();
    public String getToastText();
}
