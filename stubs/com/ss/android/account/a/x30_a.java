// Stand-in for the sign-in SDK's captcha (truing) hook, which the host app implements.
package com.ss.android.account.a;

import android.content.Context;

public interface x30_a {
    boolean a();

    void a(int aid, String imei, x30_a_2 callback);

    boolean a(Context context);

    interface x30_a_2 {
    }
}
