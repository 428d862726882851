/*
 * Dialog fragment whose show methods commit with state loss allowed, so showing after the host has
 * saved its state does not throw. These show paths replace the superclass ones and skip its
 * bookkeeping. Each therefore sets DialogFragment's private flags through setPrivateField before
 * committing.
 */
package com.bytedance.android.live;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.lang.reflect.Field;

public class SafeDialogFragment extends DialogFragment {
    public SafeDialogFragment() {
    }

    public int show(FragmentTransaction transaction, String tag) {
        this.setPrivateField("mDismissed", false);
        this.setPrivateField("mShownByMe", true);
        transaction.add(this, tag);
        this.setPrivateField("mViewDestroyed", false);
        int backStackId = transaction.commitAllowingStateLoss();
        // The back stack id is only known once the commit returns, so it is recorded last and also
        // returned to the caller.
        this.setPrivateField("mBackStackId", backStackId);
        return backStackId;
    }

    /**
     * Unlike the transaction overload, this path does not record a back stack id.
     */
    public void show(FragmentManager manager, String tag) {
        this.setPrivateField("mDismissed", false);
        this.setPrivateField("mShownByMe", true);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    public void showNow(FragmentManager manager, String tag) {
        this.setPrivateField("mDismissed", false);
        this.setPrivateField("mShownByMe", true);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);

        try {
            // If the immediate commit throws, a scheduled commit is used instead, so the dialog
            // still appears later.
            transaction.commitNowAllowingStateLoss();
        } catch (Throwable t) {
            transaction.commitAllowingStateLoss();
        }

    }

    // Writes a private field of DialogFragment by reflection; failures are ignored.
    private void setPrivateField(String fieldName, Object value) {
        try {
            // Looks the field up on the direct superclass, DialogFragment, not on the runtime
            // class, so subclasses reach the same fields.
            Class fragmentClass = SafeDialogFragment.class.getSuperclass();
            Field mDismissed = fragmentClass.getDeclaredField(fieldName);
            mDismissed.setAccessible(true);
            mDismissed.set(this, value);
        } catch (Exception e) {
        }

    }
}
