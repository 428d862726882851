package com.alvabex.tv.plugin.application.util;

import java.nio.charset.StandardCharsets;

/**
 * Turns the decoded Wasu start-play payload back into its text. The payload is read as UTF-8;
 * no cipher is applied here.
 */
public final class GuideReporter {
    private GuideReporter() {
    }

    public static String fromBytes(byte[] data) {
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }
}
