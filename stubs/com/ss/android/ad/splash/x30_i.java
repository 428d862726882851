// Stand-in for the splash ad SDK's (obfuscated) download task of one splash resource.
package com.ss.android.ad.splash;

public class x30_i {
}
