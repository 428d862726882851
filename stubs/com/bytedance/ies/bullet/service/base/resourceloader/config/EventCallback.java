// Stand-in for the bullet resource loader's EventCallback: a loader order set from the event's list of loaders.
package com.bytedance.ies.bullet.service.base.resourceloader.config;

import java.util.List;

public class EventCallback extends LoaderConfig {
    public EventCallback(boolean customized) {
        super(customized);
    }

    public void onTextEvent(List<LoaderType> loaderTypes) {
        setLoaderSequence(loaderTypes);
    }
}
