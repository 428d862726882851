// Stand-in for the sign-in SDK's account interface: the signed-in state, the user and the account event listeners.
package com.bytedance.sdk.account.api;

import com.bytedance.sdk.account.i.x30_a;

public interface x30_e {
    /** Whether a user is signed in. */
    boolean a();

    boolean isLogin();

    /** The signed-in user id. */
    long b();

    long getUserId();

    /** The sec user id. */
    String c();

    /** The avatar url. */
    String d();

    /** The user name. */
    String e();

    /** The user info. */
    x30_a f();

    void a(String source);

    void a(x30_a userInfo, boolean notify);

    void a(x30_b listener);

    void b(x30_b listener);

    void addListener(x30_b listener);

    void removeListener(x30_b listener);
}
