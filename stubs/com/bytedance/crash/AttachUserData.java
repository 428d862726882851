// Stand-in for the crash SDK's AttachUserData: extra data a crash report would carry.
package com.bytedance.crash;

import java.util.Map;

public interface AttachUserData {
    Map<? extends String, ? extends String> getUserData(CrashType type);
}
