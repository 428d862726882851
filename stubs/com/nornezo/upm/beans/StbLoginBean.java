// Stand-in for the Wasu video SDK's box sign-in result bean.
package com.nornezo.upm.beans;

public class StbLoginBean {
    public String userKey;
    public String token;
}
