// Stand-in for the Wasu video SDK's silent sign-in result bean.
package com.nornezo.upm.beans;

public class UserLoginSilentBean {
    public String userKey;
    public String token;
}
