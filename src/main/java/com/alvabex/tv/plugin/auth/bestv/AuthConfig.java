/*
 * Holds one mutable process-wide auth token, empty until assigned.
 */
package com.alvabex.tv.plugin.auth.bestv;

public class AuthConfig {

    public static String authToken = "";
}
