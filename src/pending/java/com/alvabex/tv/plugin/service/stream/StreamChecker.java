package com.alvabex.tv.plugin.service.stream;

import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;

/**
 * Queries on the streams held by a video layer and on its readiness.
 */
public interface StreamChecker {
    boolean containsStream(StreamBean stream);

    boolean isStreamActive(StreamBean stream);

    boolean isEmpty();

    boolean isReady();

    BaseVideoLayer getLayer();

    /**
     * Separate from containsStream: a stream may be handleable without being present.
     */
    boolean canHandleStream(StreamBean stream);
}
