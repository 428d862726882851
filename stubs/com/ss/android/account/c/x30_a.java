// Stand-in for the sign-in SDK's security hook, which the host app implements.
package com.ss.android.account.c;

import android.content.Context;

public interface x30_a {
    boolean a(Context context);
}
