/*
 * Declares the calls that report play-control, clarity and play events and set play info. A nested
 * static helper fills in default arguments and then forwards a clarity event to a given sender.
 */
package com.alvabex.tv.plugin.service.playevent;

import org.json.JSONObject;

public interface PlayControlEventSender {
    void onPlayControl(int action);

    void sendPlayControlEvent(String event, int position, int value);

    void sendPlayControlClarityEvent(String event, int position, int value, JSONObject extra);

    void sendPlayEvent(String event, Long id, String label, Integer index, int type, String source, String extra);

    void setPlayInfo(String key, String value);

    void sendJsonEvent(JSONObject params);

    final class PlayControlEventSenderDefaults {
        // Applies default arguments: bit 4 resets value to -1, bit 8 drops extra.
        public static void sendPlayControlWithDefaults(PlayControlEventSender sender, String event, int position, int value, JSONObject extra, int defaultsMask, Object superCall) {
            // Any non-null superCall is rejected with UnsupportedOperationException before
            // anything is sent.
            if(superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendPlayControlClarityeEvent");
            }

            // For example, a mask of 12 sets both bits, so the call forwards value -1 and a null
            // extra; a mask of 0 forwards both unchanged. Event and position are never replaced.
            if((defaultsMask & 4) != 0) {
                value = -1;
            }

            if((defaultsMask & 8) != 0) {
                extra = null;
            }

            sender.sendPlayControlClarityEvent(event, position, value, extra);
        }
    }

}
