/*
 * Checked exception whose four constructors pass straight to Exception: no arguments, a message, a
 * message with a cause, or a cause alone.
 */
package com.ss.video.rtc.oner.socket.client;

public class SocketIOException extends Exception {
    public SocketIOException() {
        super();
    }

    public SocketIOException(String message) {
        super(message);
    }

    public SocketIOException(String message, Throwable cause) {
        super(message, cause);
    }

    public SocketIOException(Throwable cause) {
        super(cause);
    }
}
