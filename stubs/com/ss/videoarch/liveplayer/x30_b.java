// Stand-in for the live player's detailed listener under its shrunk name; every callback does nothing until overridden.
package com.ss.videoarch.liveplayer;

import com.ss.videoarch.liveplayer.log.LiveError;

import org.json.JSONObject;

import java.nio.ByteBuffer;

public interface x30_b {
    /** error */
    default void a(LiveError error) {
    }

    /** first frame */
    default void a(boolean isFirstFrame) {
    }

    /** video render stall */
    default void a(int stallTime) {
    }

    /** audio render stall */
    default void b(int stallTime) {
    }

    /** video size */
    default void b(int width, int height) {
    }

    /** SEI message */
    default void c(String message) {
    }

    /** monitor log */
    default void a(JSONObject info, String tag) {
    }

    /** ALog report */
    default void a(int type, String message) {
    }

    /** byte buffer */
    default void a(ByteBuffer buffer) {
    }

    default void b(String setting) {
    }

    default void d(String setting) {
    }

    /** prepared */
    default void m() {
    }

    /** completion */
    default void n() {
    }

    default void o() {
    }

    default void p() {
    }

    /** stall start */
    default void q() {
    }

    /** stall end */
    default void r() {
    }
}
