/*
 * Holds only a private checked exception type that carries a message string.
 */
package com.bytedance.android.livesdk.utils.ntp;

class SntpClient {

    private static class InvalidServerReplyException extends Exception {
        InvalidServerReplyException(String message) {
            super(message);
        }
    }
}
