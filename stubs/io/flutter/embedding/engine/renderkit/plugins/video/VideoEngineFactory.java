// Stand-in for the render kit's VideoEngineFactory: holds the factory the host's video elements would create engines from.
package io.flutter.embedding.engine.renderkit.plugins.video;

import android.content.Context;

public abstract class VideoEngineFactory {
    private static VideoEngineFactory sFactory;

    public static synchronized void setFactory(VideoEngineFactory factory) {
        sFactory = factory;
    }

    public static synchronized VideoEngineFactory getFactory() {
        return sFactory;
    }

    public abstract VideoEngine create(Context context, VideoEngine.Listener listener);

    /** Called with the engine type each time an engine is created. */
    public void onEngineCreated(int type) {
    }
}
