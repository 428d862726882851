/*
 * Keeps dialog callbacks from holding their targets strongly. DialogListeners forwards show,
 * dismiss, cancel and click events to a delegate held by weak reference, and the four Weak*
 * classes do the same for single Android listener types. The wrap* methods turn a plain listener
 * into a weak one only when the dialog is a StrongRefContainer, passing the listener through its
 * retain call first. Wrapping an already weak listener returns it unchanged, and any other dialog
 * gets the original listener back. Once a target has been collected, each forwarding method does
 * nothing.
 */
package com.alvabex.utility;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.bytedance.common.utility.Logger;

import java.lang.ref.WeakReference;

public class DialogListeners implements DialogListener {

    /**
     * Weak so that holding this listener on a dialog does not keep the delegate alive; every
     * callback reads it afresh and skips the call once it has been cleared.
     */
    private WeakReference<DialogListener> delegate;

    public DialogListeners() {
        this(null);
    }

    public DialogListeners(DialogListener delegate) {
        this.delegate = new WeakReference<>(delegate);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The delegate is assigned by the constructor; with none given, callbacks are dropped.
        DialogListener reporter = delegate.get();
        if (reporter != null) {
            reporter.onShow(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        DialogListener reporter = delegate.get();
        if (reporter != null) {
            reporter.onDismiss(dialog);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        DialogListener reporter = delegate.get();
        if (reporter != null) {
            reporter.onCancel(dialog);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is passed through unchanged, so the delegate sees the same button or item index
        // the dialog reported.
        DialogListener reporter = delegate.get();
        if (reporter != null) {
            reporter.onClick(dialog, which);
        }
    }


    /*

    weak reference helpers

     */


    public static class WeakCancelListener implements DialogInterface.OnCancelListener {
        /**
         * Only this weak reference points at the wrapped listener, so something else must hold it
         * strongly or events stop arriving after garbage collection.
         */
        private final WeakReference<DialogInterface.OnCancelListener> listener;

        public WeakCancelListener(DialogInterface.OnCancelListener listener) {
            this.listener = new WeakReference<>(listener);
        }


        @Override
        public void onCancel(DialogInterface dialog) {
            final DialogInterface.OnCancelListener target = this.listener.get();
            if (target != null) {
                target.onCancel(dialog);
            }
        }
    }

    public static class WeakKeyListener implements DialogInterface.OnKeyListener {
        private final WeakReference<DialogInterface.OnKeyListener> listener;

        public WeakKeyListener(DialogInterface.OnKeyListener listener) {
            this.listener = new WeakReference<>(listener);
        }


        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            final DialogInterface.OnKeyListener target = this.listener.get();
            // When the target is gone, false tells the dialog the key was not handled, so its own
            // key processing still runs.
            if (target != null) {
                return target.onKey(dialog, keyCode, event);
            }
            return false;
        }
    }


    public static class WeakDismissListener implements DialogInterface.OnDismissListener {

        private final WeakReference<DialogInterface.OnDismissListener> listener;

        public WeakDismissListener(DialogInterface.OnDismissListener listener) {
            this.listener = new WeakReference<>(listener);
        }


        @Override
        public void onDismiss(DialogInterface dialog) {
            final DialogInterface.OnDismissListener target = this.listener.get();
            if (target != null) {
                target.onDismiss(dialog);
            }
        }
    }

    public static class WeakShowListener implements DialogInterface.OnShowListener {
        private final WeakReference<DialogInterface.OnShowListener> listener;
        public WeakShowListener(DialogInterface.OnShowListener listener) {
            this.listener = new WeakReference<>(listener);
        }

        @Override
        public void onShow(DialogInterface dialog) {
            final DialogInterface.OnShowListener target = this.listener.get();
            if (target != null) {
                target.onShow(dialog);
            }
        }

    }


    public static DialogInterface.OnCancelListener wrapCancelListener(Object dialog, DialogInterface.OnCancelListener listener) {
        // An already weak wrapper is returned as is, so wrapping twice adds no second layer.
        if (listener instanceof WeakCancelListener) {
            return listener;
        }

        // The listener is handed to the container's retain, and the weak wrapper points at the
        // value retain returns.
        if (dialog instanceof StrongRefContainer) {
            return new WeakCancelListener(((StrongRefContainer) dialog).retain(listener));
        }

        // Without a container the listener is returned unwrapped and stays strongly held by
        // whatever installs it; when Logger.debug() is true the mismatch is also passed to
        // Logger.throwException.
        if (Logger.debug()) {
            Logger.throwException(new IllegalArgumentException("Please use IStrongRefContainer to wrap Dialog Listener."));
        }
        return listener;
    }

    /**
     * Same order as wrapCancelListener: already weak, then container present, then the unwrapped
     * fallback.
     */
    public static DialogInterface.OnKeyListener wrapKeyListener(Object dialog, DialogInterface.OnKeyListener listener) {
        if (listener instanceof WeakKeyListener) {
            return listener;
        }
        if (dialog instanceof StrongRefContainer) {
            return new WeakKeyListener(((StrongRefContainer) dialog).retain(listener));
        }

        if (Logger.debug()) {
            Logger.throwException(new IllegalArgumentException("Please use IStrongRefContainer to wrap Dialog Listener."));
        }
        return listener;
    }

    public static DialogInterface.OnDismissListener wrapDismissListener(Object dialog, DialogInterface.OnDismissListener listener) {
        if (listener instanceof WeakDismissListener) {
            return listener;
        }
        if (dialog instanceof StrongRefContainer) {
            return new WeakDismissListener(((StrongRefContainer) dialog).retain(listener));
        }

        if (Logger.debug()) {
            Logger.throwException(new IllegalArgumentException("Please use IStrongRefContainer to wrap Dialog Listener."));
        }
        return listener;
    }

    public static DialogInterface.OnShowListener wrapShowListener(Object dialog, DialogInterface.OnShowListener listener) {
        if (listener instanceof WeakShowListener) {
            return listener;
        }
        if (dialog instanceof StrongRefContainer) {
            return new WeakShowListener(((StrongRefContainer) dialog).retain(listener));
        }

        if (Logger.debug()) {
            Logger.throwException(new IllegalArgumentException("Please use IStrongRefContainer to wrap Dialog Listener."));
        }
        return listener;
    }
}
