// Stand-in for the payment SDK core's CacheManager: holds the UPM client that WasuSDK creates at init.
package sdkcore.upm;

import com.nornezo.upm.UpmImpl;

public class CacheManager {
    public static volatile UpmImpl upm;

    private CacheManager() {
    }
}
