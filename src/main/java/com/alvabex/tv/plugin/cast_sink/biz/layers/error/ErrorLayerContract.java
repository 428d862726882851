/*
 * Nests ErrorListener, the show and hide pair that ErrorLayer drives.
 */
package com.alvabex.tv.plugin.cast_sink.biz.layers.error;

public interface ErrorLayerContract {

    interface  ErrorListener {

        void show();

        void hide();

    }
}
