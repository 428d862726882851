// Stand-in for the splash ad SDK's (obfuscated) video engine hook: lets the host configure the engine that plays a video splash.
package com.ss.android.ad.splash;

import com.ss.ttvideoengine.TTVideoEngine;

public interface x30_d {
    void a(TTVideoEngine engine);
}
