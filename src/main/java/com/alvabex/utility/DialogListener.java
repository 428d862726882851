/*
 * Combines the cancel, click, dismiss and show dialog listeners so one object handles all four.
 */
package com.alvabex.utility;

import android.content.DialogInterface;

public interface DialogListener extends DialogInterface.OnCancelListener, DialogInterface.OnClickListener,
        DialogInterface.OnDismissListener, DialogInterface.OnShowListener {}
