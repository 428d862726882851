// Stand-in for the experiment SDK's ExperimentManager: no experiment server and no groups here,
// so every experiment answers the default value its caller passes.
package com.bytedance.dataplatform;

import com.bytedance.dataplatform.client.ClientDataSource;

public final class ExperimentManager {
    private ExperimentManager() {
    }

    public static <T> T getExperimentValue(String key, Class<T> type, T defaultValue, boolean enable,
                                           boolean sticky, boolean forExposure, ClientDataSource clientDataSource) {
        return defaultValue;
    }
}
