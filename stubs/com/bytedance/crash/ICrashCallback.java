// Stand-in for the crash SDK's crash callback.
package com.bytedance.crash;

public interface ICrashCallback {
    void onCrash(CrashType type, String dump, Thread thread);
}
