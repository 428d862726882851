/*
 * Builds a map from each access key to the channels stored locally under it, with each channel's
 * latest version, then passes that map on through the chain. The String input is ignored, and the
 * roots come from the global manager's access-key-to-directory map. Only subdirectories for which
 * ResVersionUtils yields a non-null version are kept.
 */
package com.bytedance.geckox.interceptors;

import android.util.Pair;

import com.bytedance.geckox.GeckoGlobalManager;
import com.bytedance.geckox.logger.GeckoLogger;
import com.bytedance.geckox.utils.ResVersionUtils;
import com.bytedance.pipeline.Chain;
import com.bytedance.pipeline.Interceptor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Load the local channel versions.
 */
public class LoadLocalChannelVersionInterceptor extends Interceptor<String, Map<String, List<Pair<String, Long>>>> {
    private boolean requestByUser;

    @Override
    protected void initWithArgs(Object... args) {
        super.initWithArgs(args);
        // args[0] must be a Boolean: an empty array throws an index error, and a null value throws
        // when unboxed.
        requestByUser = (Boolean) args[0];
    }

    @Override
    public Object intercept(Chain<Map<String, List<Pair<String, Long>>>> chain, String data) {
        GeckoLogger.d("gecko-debug-tag", "get local channel version");
        Map<String, String> resRootDirs = GeckoGlobalManager.inst().getAccessKeyDirs();
        Map<String, List<Pair<String, Long>>> accessKeyToChannels = new HashMap<>();
        for (Map.Entry<String, String> accessKeyToDir : resRootDirs.entrySet()) {
            String accessKey = accessKeyToDir.getKey();
            String rootDir = accessKeyToDir.getValue();
            // Channel folders sit in a subfolder named after the key inside its root directory,
            // not in the root itself.
            File rootDirFile = new File(rootDir, accessKey);
            String[] channelDirs = rootDirFile.list();
            List<Pair<String, Long>> tmpChannels = new ArrayList<>();
            // list() returns null for a missing or unreadable directory, so such a key still maps
            // to an empty list.
            if (channelDirs != null && channelDirs.length > 0) {
                for (String channelDir : channelDirs) {
                    File file = new File(rootDirFile, channelDir);
                    if (file.isDirectory()) {
                        Long localVersion = ResVersionUtils.getLatestChannelVersion(file);
                        if (localVersion != null) {
                            tmpChannels.add(new Pair<>(channelDir, localVersion));
                        }
                    }
                }
            }
            List<Pair<String, Long>> accessKeyChannelPairs = accessKeyToChannels.get(accessKey);
            if (accessKeyChannelPairs != null) {
                accessKeyChannelPairs.addAll(tmpChannels);
            } else {
                accessKeyToChannels.put(accessKey, tmpChannels);
            }
        }
        return chain.proceed(accessKeyToChannels);
    }
}
