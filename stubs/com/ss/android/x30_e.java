// Stand-in for the sign-in SDK's config contract, which the host app implements (TTAccountConfigImpl).
package com.ss.android;

import android.content.Context;

import com.bytedance.sdk.account.utils.x30_d;
import com.bytedance.sdk.account.x30_i;

public interface x30_e {
    String host();

    Context getApplicationContext();

    x30_i getNetwork();

    x30_d getMonitor();

    com.ss.android.account.a.x30_a getIBdTruing();

    com.ss.android.account.c.x30_a getISec();

    boolean isLocalTest();

    boolean isSaveLoginInfo();

    boolean isSupportMultiLogin();
}
