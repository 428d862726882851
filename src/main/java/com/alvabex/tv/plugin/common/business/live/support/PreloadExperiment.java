/*
 * Singleton that answers whether preloading is enabled, based on a value read from an experiment.
 */
package com.alvabex.tv.plugin.common.business.live.support;

import com.bytedance.dataplatform.app_framework.Experiments;

public final class PreloadExperiment {
    public static final PreloadExperiment INSTANCE = new PreloadExperiment();

    private PreloadExperiment() {
    }

    public final boolean isPreloadEnabled() {
        Integer option = Experiments.getECLiveViewPreloadExperiment(true);
        // Only option values 1 and 3 enable it; null or any other value returns false.
        return (option != null && option == 1) || (option != null && option == 3);
    }
}
