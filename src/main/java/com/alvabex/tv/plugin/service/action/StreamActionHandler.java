/*
 * Declares per-position operations on a list of StreamBean items. These are sending a stream event
 * with an int action type, trying a collect broadcast, reading a recorded time as a long, and
 * showing a stream panel for a channel. The nested helper lets a caller leave out the last two
 * broadcast arguments.
 */
package com.alvabex.tv.plugin.service.action;

import android.content.Context;

import com.alvabex.tv.plugin.library.common.model.StreamBean;

import java.util.ArrayList;

public interface StreamActionHandler {
    public void sendStreamEvent(
            int position, StreamBean streamBean, int actionType, ArrayList<StreamBean> streams);
    /**
     * value is an untyped Object and actionState a boxed Integer, so both accept null.
     */
    public void trySendCollectBroadcast(int position, Object value, Integer actionState,
                                        ArrayList<StreamBean> streams, Context context);
    public long getRecordedTime(StreamBean streamBean);
    public void showStreamPanel(Context context, int channel, StreamBean streamBean);

    // Fills in default arguments for the bits set in mask.
    final class StreamActionHandlerDefaults {
        public static void trySendCollectBroadcast(StreamActionHandler self, int position, Object value,
                                                   Integer actionState, ArrayList streams, Context context,
                                                   int mask, Object handler) {
            // A non-null handler throws before anything is forwarded.
            if(handler != null) {
                throw new UnsupportedOperationException(
                        "Super calls with default arguments not supported in this target, function: trySendCollectBroadcast");
            }
            // Bits 8 and 16 are read independently. Bit 8 replaces streams with null and bit 16
            // replaces context with null, so mask 24 sends both as null and mask 16 keeps streams
            // but sends a null context.
            self.trySendCollectBroadcast(position, value, actionState,
                    (mask & 8) != 0 ? (ArrayList) null : streams,
                    (mask & 16) != 0 ? (Context) null : context);
        }
    }
}
