/*
 * Enumerates four command actions, each tied to a fixed string that getValue returns unchanged.
 */
package com.alvabex.tv.plugin.cast_sink.biz.hisense;

public enum CommandAction {
    OPEN_SCHEMA("openSchema"),
    OUT_COMMAND("outCommand"),
    ACK("ack"),
    PLAY_ACTION("play");

    private final String value;

    CommandAction(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
