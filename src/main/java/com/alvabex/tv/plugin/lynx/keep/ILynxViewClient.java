/*
 * Callback interface whose four methods all do nothing by default, so implementers override only
 * the events they need, including errors with code, message and JSON info.
 */
package com.alvabex.tv.plugin.lynx.keep;

import org.json.JSONObject;

public interface ILynxViewClient {
    default void onRuntimeReady() {

    }

    default void onFirstScreen() {

    }

    default void onPageUpdate() {

    }

    default void onReceivedError(Integer code, String msg, JSONObject info) {

    }
}
