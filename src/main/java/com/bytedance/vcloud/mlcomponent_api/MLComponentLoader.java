/*
 * Loads the mlcomponent native library at most once under a class lock, storing the thrown error's
 * text in loadError and leaving loaded false so later calls retry.
 */
package com.bytedance.vcloud.mlcomponent_api;

public class MLComponentLoader {

    public static volatile boolean loaded = false;
    public static volatile String loadError = "";
    public static synchronized void loadLibrary() {

        try {
            if (!loaded) {
                System.loadLibrary("mlcomponent");
                loaded = true;
            }
        } catch (Throwable e) {
            loadError = e.toString();
        }
    }
}
