// Stand-in for the sign-in SDK's bound platform account (a third-party account linked to the user).
package com.ss.android.account.b;

public class x30_a {
    /** The platform name, e.g. "aweme_v2". */
    public String a;
    /** The platform app id the account is bound under. */
    public String b;
    /** The user id on the platform. */
    public String c;
    /** The nickname. */
    public String d;
    /** The avatar url. */
    public String e;
}
