/*
 * Declares how a teenager-mode dialog is shown, dismissed and queried, including its state and
 * weak dialog reference.
 */
package com.alvabex.tv.plugin.teenager.protocol;

import android.app.Activity;
import android.app.Dialog;

import java.lang.ref.WeakReference;

public interface TeenagerDialogController {

    void show(Activity activity);

    void dismiss();

    boolean isShowing();

    WeakReference<Dialog> getDialogRef();

    boolean isDismissable();

    boolean isPasswordSet();
}
