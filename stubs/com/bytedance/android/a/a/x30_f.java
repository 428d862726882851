// Stand-in for the ad-tracking SDK's (obfuscated) device info source: user agent, device id, channel, version.
package com.bytedance.android.a.a;

public interface x30_f {
    String a();

    String b();

    String c();

    String d();
}
