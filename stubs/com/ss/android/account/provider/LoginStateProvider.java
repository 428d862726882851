// Stand-in for the sign-in SDK's login state provider.
package com.ss.android.account.provider;

import android.content.Context;

public interface LoginStateProvider {
    boolean isLoggedIn(Context context);
}
