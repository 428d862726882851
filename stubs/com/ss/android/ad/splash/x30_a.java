// Stand-in for the splash ad SDK's (obfuscated) app info: aid, app name, channel, device id, install id, version code, update version code.
package com.ss.android.ad.splash;

public interface x30_a {
    String a();

    String b();

    String c();

    String d();

    String e();

    String f();

    String g();
}
