/*
 * Base dialog that sends every key event through a dream-state check and an optional OK panel
 * service before normal dispatch, and keeps a global count of shown dialogs. The host activity is
 * resolved from the context at construction; show and dismiss do nothing when isViewValid reports
 * the activity unusable, and both catch failures, rethrowing or logging them only in debug builds.
 * Cancel, dismiss, key and show listeners are wrapped with a Lock2 container, which
 * getStrongRefContainer exposes.
 */
package com.alvabex.tv.plugin.tvbase.common.ui.dialog.base;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.Window;

import com.bytedance.common.utility.Logger;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.business.videolayer.daydream.DayDreamHelper;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.daydream.DayDreamManager;
import com.alvabex.utility.GlobalHandler;
import com.alvabex.utility.ContextUtils;
import com.alvabex.utility.DialogListeners;
import com.alvabex.utility.Lock2;
import com.alvabex.utility.StrongRefContainer;

public class SSDialog extends Dialog implements LifecycleObserver {
    /**
     * Global count of open dialogs. It rises on each successful show and falls only on a dismiss
     * while showing.
     */
    public static int sDialogCount;
    /**
     * When true, key events skip the OK panel service and go straight to normal dispatch.
     */
    public boolean mStopShowOKPanel;
    /**
     * Host activity from ContextUtils.getActivity; it may be null, and isViewValid treats null as
     * usable.
     */
    protected Activity mContext;
    /**
     * Looked up on the first key event that reaches the panel check and kept afterwards; while it
     * stays null the lookup is retried on each such event.
     */
    private OkPanelService mBaseDialogService;
    private Lock2 mSimpleStrongRefContainer = new Lock2();

    public SSDialog(@NonNull Context context) {
        super(context);
        mContext = ContextUtils.getActivity(context);
    }

    public SSDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = ContextUtils.getActivity(context);
    }

    protected SSDialog(@NonNull Context context, boolean cancelable,
                       @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = ContextUtils.getActivity(context);

    }

    @Override
    public boolean onSearchRequested() {
        // Reports the search request as handled without calling the parent, so no search starts
        // from this dialog.
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return dispatchKeyEventHook(this, event);
    }

    private boolean dispatchKeyEventOriginal(KeyEvent event) {
        boolean blockEvent = false;
        // The panel is consulted only when it is not stopped here and the OK panel setting is
        // enabled.
        if (!mStopShowOKPanel && PluginSettings.inst().mEnableOkPanel.enable()) {
            if (mBaseDialogService == null) {
                mBaseDialogService = PluginServiceLocator.obtainService(OkPanelService.class);
            }
            if (mBaseDialogService != null) {
                // The panel is marked blocked only while handleKeyEvent runs, then unblocked.
                mBaseDialogService.setPanelBlocked(true);
                blockEvent = mBaseDialogService.handleKeyEvent(event);
                mBaseDialogService.setPanelBlocked(false);
            }
        }
        // An event the panel consumes never reaches the dialog's own dispatch.
        if (blockEvent) {
            return true;
        }
        if (!super.dispatchKeyEvent(event)) {
            return false;
        }
        return true;
    }

    public boolean isViewValid() {
        // Returns false only when the activity is both finishing and destroyed; a null activity
        // counts as valid.
        if (mContext == null || (!mContext.isFinishing() || !mContext.isDestroyed())) {
            return true;
        }
        return false;
    }


    @Override
    public void setOnCancelListener(@Nullable OnCancelListener listener) {
        // Each public listener setter wraps its listener with the shared Lock2 container; the
        // Unwrap variants below hand a listener to the platform as is.
        super.setOnCancelListener(DialogListeners.wrapCancelListener(mSimpleStrongRefContainer, listener));
    }

    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        super.setOnDismissListener(DialogListeners.wrapDismissListener(mSimpleStrongRefContainer, listener));
    }

    protected void setUnwrapOnDismissListener(@Nullable OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    @Override
    public void setOnKeyListener(@Nullable OnKeyListener listener) {
        super.setOnKeyListener(DialogListeners.wrapKeyListener(mSimpleStrongRefContainer, listener));
    }

    @Override
    public void setOnShowListener(@Nullable OnShowListener listener) {
        super.setOnShowListener(DialogListeners.wrapShowListener(mSimpleStrongRefContainer, listener));
    }

    protected void setUnwrapOnShowListener(@Nullable OnShowListener listener) {
        super.setOnShowListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        // Skips showing when the activity is unusable or already finishing, leaving the count
        // unchanged.
        if (!isViewValid() || (mContext != null && mContext.isFinishing())) {
            return;
        }
        try {
            super.show();
            // Counted only after the parent show returns normally; a failure is rethrown in debug
            // builds and dropped otherwise.
            sDialogCount++;
        } catch (Throwable throwable) {
            if (Logger.debug()) {
                throw throwable;
            }
        }
    }

    /**
     * As a LifecycleObserver method for ON_DESTROY, this also runs when an observed lifecycle is
     * destroyed.
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void dismiss() {
        if (!isViewValid()) {
            return;
        }
        try {
            // Only a showing dialog is counted down and dismissed, so repeated dismiss calls leave
            // the count alone.
            if (isShowing()) {
                sDialogCount--;
                super.dismiss();
            }
        } catch (Throwable throwable) {
            if (Logger.debug()) {
                // In debug builds the failure goes to Logger.throwException; otherwise it is
                // dropped.
                Logger.throwException(throwable);
            }
        }
    }

    public StrongRefContainer getStrongRefContainer() {
        // The same container that wraps the listeners.
        return mSimpleStrongRefContainer;
    }

    private static boolean dispatchKeyEventHook(Window.Callback object, KeyEvent keyEvent) {
        // In dream state DREAM_ING_DELAY every key is consumed. On key-up, a reset of the dream
        // state is scheduled after reviseDreamDelayTime.
        if (DayDreamManager.dreamState == DayDreamManager.DREAM_ING_DELAY) {
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                DayDreamManager.println("harmony sdk dispatchKeyEvent 拦截up Callback=" + object
                        + " ,dreamState=" + DayDreamManager.dreamState + " ,keyEvent=" + keyEvent);
                GlobalHandler.getMainHandler().postDelayed(DayDreamHelper.resetDreamStateTask,
                        DayDreamManager.reviseDreamDelayTime);
            } else {
                DayDreamManager.println("harmony sdk dispatchKeyEvent 拦截 Callback=" + object
                        + " ,dreamState=" + DayDreamManager.dreamState + " ,keyEvent=" + keyEvent);
            }
            return true;
        } else {
            DayDreamManager.println("harmony sdk dispatchKeyEvent 不拦截 Window.Callback=" + object
                    + " ,dreamState=" + DayDreamManager.dreamState + ",keyEvent=" + keyEvent);
            // dispatchKeyEvent passes the dialog itself, so this cast holds for that call.
            SSDialog ssDialog = (SSDialog) object;
            return ssDialog.dispatchKeyEventOriginal(keyEvent);
        }
    }
}
