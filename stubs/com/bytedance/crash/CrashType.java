// Stand-in for the crash SDK's CrashType.
package com.bytedance.crash;

public enum CrashType {
    JAVA, LAUNCH, NATIVE, ANR, BLOCK, ENSURE, DART, GAME, CUSTOM_JAVA, ALL
}
