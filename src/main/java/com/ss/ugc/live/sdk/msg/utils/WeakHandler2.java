/*
 * Android Handler that forwards each message on its looper to a listener it holds only weakly. The
 * handler therefore does not keep the listener reachable.
 */
package com.ss.ugc.live.sdk.msg.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * handler with weak reference
 */

public class WeakHandler2 extends Handler {

    WeakReference<MessageListener> callbackWeakReference;

    public WeakHandler2(Looper looper, MessageListener callback) {
        super(looper);
        this.callbackWeakReference = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        // get returns null once the listener has been garbage collected, and the check then
        // silently drops the message.
        MessageListener callback = callbackWeakReference.get();
        if (callback != null && msg != null) {
            callback.onMessage(msg);
        }
    }


    public interface MessageListener {
        void onMessage(Message msg);
    }

}
