package com.alvabex.tv.plugin.library.common.utility.hook;

import android.net.Uri;

public class UriHostHook {

    public static int parsePort(Uri uri) {
        String authority = uri.getEncodedAuthority();
        int portSeparator = indexOfPortSeparator(authority);

        if (portSeparator == -1) return -1;

        String portString = uri.decode(authority.substring(portSeparator + 1));
        try {
            return Integer.parseInt(portString);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static String getHost(Uri uri) {
        String authority = uri.getEncodedAuthority();
        if (authority == null) {
            return null;
        }

        // Parse out user info and then port.
        int userInfoSeparator = authority.lastIndexOf('@');
        int portSeparator = indexOfPortSeparator(authority);

        String encodedHost = portSeparator == -1
                ? authority.substring(userInfoSeparator + 1)
                : authority.substring(userInfoSeparator + 1, portSeparator);
        return uri.decode(encodedHost);
    }

    public static int indexOfPortSeparator(String authority) {
        if (authority == null) {
            return -1;
        }
        int port = -1;

        for (int i = authority.length() - 1; i >= 0; i--) {
            final char ch = authority.charAt(i);

            if (':' == ch) {
                port = i;
                break;
            } else if ('0' <= ch && ch <= '9') {
                continue;
            }

            break;
        }
        return port;
    }
}
