/*
 * Receives keyboard visibility changes, each with an integer value.
 */
package com.bytedance.sdk.ttlynx.container.popup.mode;

public interface KeyBoardController {
    void onKeyBoardChange(boolean visible, int value);
}
