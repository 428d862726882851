package com.alvabex.tv.plugin.service.stream;

import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;

/**
 * Queries on the streams held by a video layer and on its readiness.
 */
public interface StreamChecker {
    boolean isStreamValid(StreamBean stream);

    boolean isStreamPlayable(StreamBean stream);

    boolean isEmpty();

    boolean isReady();

    BaseVideoLayer getLayer();

    /**
     * Separate from isStreamValid: a stream may be handleable without being present.
     */
    boolean isStreamCached(StreamBean stream);
}
