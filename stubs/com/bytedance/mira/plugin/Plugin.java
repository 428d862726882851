// Stand-in for the plug-in framework's Plugin record: a plug-in's package, version and life-cycle state.
package com.bytedance.mira.plugin;

public class Plugin {
    public static final int LIFE_PENDING = 1;
    public static final int LIFE_INSTALLING = 2;
    public static final int LIFE_INSTALL_FAILED = 3;
    public static final int LIFE_INSTALLED = 4;
    public static final int LIFE_RESOLVING = 5;
    public static final int LIFE_RESOLVE_FAILED = 6;
    public static final int LIFE_RESOLVED = 7;
    public static final int LIFE_ACTIVE = 8;

    public String mPackageName;
    public int mVersionCode;
    /** The lowest version code the host accepts for this plug-in (0: any). */
    public int mMinVersionCode;
    public volatile int mLifeCycle = LIFE_PENDING;

    public Plugin(String packageName, int versionCode) {
        mPackageName = packageName;
        mVersionCode = versionCode;
    }

    public boolean isInstalling() {
        return mLifeCycle == LIFE_INSTALLING;
    }

    public boolean isInstalled() {
        return mLifeCycle >= LIFE_INSTALLED && mLifeCycle != LIFE_RESOLVE_FAILED;
    }

    public boolean isUninstalled() {
        return mLifeCycle == LIFE_PENDING || mLifeCycle == LIFE_INSTALL_FAILED;
    }

    public boolean isActive() {
        return mLifeCycle == LIFE_ACTIVE;
    }
}
