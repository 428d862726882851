// Stand-in for the playback-benchmark SDK's DetectConfig.
package com.bytedance.detect;

import java.util.Map;

public class DetectConfig {
    public int type;
    public Map<String, String> urls;
}
