// Stand-in for the gecko updater's GeckoRegisterManager: records registered access keys and their directories.
package com.bytedance.geckox.settings;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GeckoRegisterManager {
    private static final Map<String, String> REGISTERED_DIRS = new ConcurrentHashMap<>();

    private GeckoRegisterManager() {
    }

    /**
     * Returns the access key and whether it brought a root directory not known before, or null
     * when the register has no access key.
     */
    public static Pair<String, Boolean> register(Context context, Object envType, IGeckoRegister register) {
        if (register == null || TextUtils.isEmpty(register.getAccessKey())) {
            return null;
        }
        String accessKey = register.getAccessKey();
        String rootDir = register.getRootDir();
        boolean newDir = false;
        if (!TextUtils.isEmpty(rootDir)) {
            String old = REGISTERED_DIRS.put(accessKey, rootDir);
            newDir = !rootDir.equals(old);
        }
        return new Pair<>(accessKey, newDir);
    }

    public static Map<String, String> getRegisteredDirs() {
        return REGISTERED_DIRS;
    }
}
