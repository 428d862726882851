// Stand-in for the operator authentication SDK's app credentials: none are issued here, so both are empty.
package com.lanvezo.ott.config;

public class AppCredentials {
    public static String getClientId() {
        return "";
    }

    public static String getClientSecret() {
        return "";
    }
}
