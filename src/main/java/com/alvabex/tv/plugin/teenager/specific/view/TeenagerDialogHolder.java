/*
 * Gives a weak dialog reference and the owning activity, and shows a dialog in a
 * TeenagerDialogMode with a password.
 */
package com.alvabex.tv.plugin.teenager.specific.view;

import android.app.Activity;
import android.app.Dialog;

import java.lang.ref.WeakReference;

public interface TeenagerDialogHolder {
    WeakReference<Dialog> getDialogRef();

    void showMode(TeenagerDialogMode mode, String realPassword);

    Activity getActivity();
}
