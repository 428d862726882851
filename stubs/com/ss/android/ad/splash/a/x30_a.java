// Stand-in for the splash ad SDK's (obfuscated) event object.
package com.ss.android.ad.splash.a;

public class x30_a {
}
