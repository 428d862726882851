/*
 * Injects synthetic key presses. sendKeyPair sets up a shared executor and Instrumentation on
 * first use, then sends a key-down and a key-up event on the executor through
 * Instrumentation.sendKeySync. That call waits for the event to be handled, so running it on the
 * executor keeps the wait off the calling thread. Failures are swallowed and only logged when
 * debug logging is on.
 */
package com.alvabex.tv.plugin.application.remote;

import android.app.Instrumentation;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.concurrent.TTExecutors;

import java.util.concurrent.ExecutorService;

class SimulateKeySender {
        static ExecutorService executor;
        private static Instrumentation instrumentation;

        /**
         * Creates the executor and the Instrumentation on first use; later calls reuse them.
         */
        public static void ensureInitialized() {
            if (executor == null) {
                executor = TTExecutors.getNormalExecutor();
            }
            if (instrumentation == null) {
                instrumentation = new Instrumentation();
            }
        }

        public static void sendKeyPair(final int key) {
            ensureInitialized();
            executor.execute(() -> sendKeyDownUp(key));
        }

        private static void sendKeyDownUp(int key) {
            final long now = SystemClock.uptimeMillis();
            sendKeyEvent(now, KeyEvent.ACTION_DOWN, key, 0);
            // The up event is stamped 30 ms after the down event. With now=1000, down is stamped
            // 1000 and up 1030.
            sendKeyEvent(30 + now, KeyEvent.ACTION_UP, key, 0);
        }

        private static void sendKeyEvent(long when, int action, int key, int repeat) {
            try {
                // The event's down time and event time are both set to when. The last argument is
                // the repeat count, which callers here always pass as 0.
                instrumentation.sendKeySync(new KeyEvent(when, when, action, key, repeat));
                if (Logger.debug()) {
                    Logger.d("SimulateKeyActionSender", "SendKey success:\n params:" + when + "," + action + "," + key + "," + repeat);
                }
            } catch (Exception ex) {
                if (Logger.debug()) {
                    Logger.i("SimulateKeyActionSender", "SendKey throw exception:" + ex.toString() + "\n params:" + when + "," + action + "," + key + "," + repeat);
                }
            }
        }
    }
