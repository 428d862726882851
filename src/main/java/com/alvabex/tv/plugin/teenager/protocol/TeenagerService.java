/*
 * Declares the teenager-mode service entry points. It builds time and password dialogs, builds an
 * Intent, binds a dismiss listener to a weakly held activity, and exposes the lock and dialog
 * controllers.
 */
package com.alvabex.tv.plugin.teenager.protocol;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

public interface TeenagerService {

    Dialog createTimeDialog(Activity activity, long start, long end , TeenagerVerifyListener listener);

    Dialog createPasswordDialog(Activity activity, String realPassword);

    TeenagerLockController getLockController();

    Intent createIntent(Context context);

    void bindDismissListener(WeakReference<Activity> weakReference, TeenagerDismissListener listener);

    TeenagerDialogController getDialogController();

}
