// Stand-in for the sign-in SDK's entry point: it keeps the config, log sink and options it is given;
// there is no sign-in service here.
package com.ss.android.account;

import com.bytedance.sdk.account.utils.x30_c;
import com.ss.android.x30_e;

public final class x30_f {
    private static x30_e config;
    private static x30_c logger;
    private static com.ss.android.x30_f options;

    private x30_f() {
    }

    public static void a(x30_e accountConfig) {
        config = accountConfig;
    }

    static x30_e getConfig() {
        return config;
    }

    public static void a(x30_c log) {
        logger = log;
    }

    public static void a(com.ss.android.x30_f accountOptions) {
        options = accountOptions;
    }
}
