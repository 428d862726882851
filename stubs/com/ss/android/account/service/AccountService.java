// Stand-in for the sign-in SDK's account service.
package com.ss.android.account.service;

import android.content.Context;

public interface AccountService {
    boolean isLoggedIn(Context context);
}
