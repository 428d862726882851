// Stand-in for the ad-tracking SDK's (obfuscated) identifier source: mac, android id, imei, openudid, ip.
package com.bytedance.android.a.b.a;

public interface x30_a {
    String a();

    String b();

    String c();

    String f();

    String h();
}
