// Stand-in for the TV maker's service manager: hands out the (unavailable) system service.
package com.jamdeo.tv;

import android.content.Context;

public class TvManager {
    private static final TvManager INSTANCE = new TvManager();
    private final SystemManager systemManager = new SystemManager();

    public static TvManager getInstance() {
        return INSTANCE;
    }

    public SystemManager getSystemManager(Context context) {
        return systemManager;
    }
}
