/*
 * Declares two ways to send a familiar event: a raw JSONObject with a Context, or a named event
 * built from a StreamBean, a list source and a log object. The nested helper lets a caller leave
 * out the log argument and then forwards to the instance method.
 */
package com.alvabex.tv.plugin.service.action;

import android.content.Context;

import com.alvabex.tv.plugin.library.common.model.StreamBean;

import org.json.JSONObject;

public interface FamiliarEventSender {
    public void sendFamiliarEvent(JSONObject data, Context context);

    public void sendFamiliarNormalEvent(
            StreamBean streamBean, String eventName, String listSource, JSONObject log);

    // Fills in default arguments for the bits set in mask.
    final class FamiliarEventSenderDefaults {
        public static void sendFamiliarNormalEvent(FamiliarEventSender self, StreamBean streamBean,
                                                   String eventName, String listSource, JSONObject log,
                                                   int mask, Object handler) {
            // A non-null handler throws at once, so nothing is forwarded in that case.
            if(handler != null) {
                throw new UnsupportedOperationException(
                        "Super calls with default arguments not supported in this target, function: sendFamiliarNormalEvent");
            }
            // Bit 8 of mask stands for the omitted log: mask 8 sends null, and mask 0 sends log as
            // given. No other bit is read.
            self.sendFamiliarNormalEvent(streamBean, eventName, listSource,
                    (mask & 8) != 0 ? (JSONObject) null : log);
        }
    }
}
