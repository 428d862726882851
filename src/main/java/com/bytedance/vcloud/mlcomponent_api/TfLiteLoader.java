/*
 * Loads tensorflowlite and then networkpredict_tfengine under a class lock. If the first load
 * fails, its error is recorded and the second is skipped. loaded turns true only after both
 * succeed, so any failure lets a later call try again.
 */
package com.bytedance.vcloud.mlcomponent_api;

public class TfLiteLoader {

    public static volatile boolean loaded = false;
    public static volatile String loadError = "";
    public static synchronized void loadLibraries() {

        try {
            if (!loaded) {
                try {
                    System.loadLibrary("tensorflowlite");
                } catch (Throwable tensorflowExpt) {
                    loadError = tensorflowExpt.toString();
                    return;
                }
                System.loadLibrary("networkpredict_tfengine");
                loaded = true;
            }
        } catch (Throwable e) {
            loadError = e.toString();
        }
    }
}
