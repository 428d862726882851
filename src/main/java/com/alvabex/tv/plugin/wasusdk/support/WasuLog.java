/*
 * Prints a message to standard output, tagged with the SDK name.
 */
package com.alvabex.tv.plugin.wasusdk.support;

public class WasuLog {

    public static void log(String s) {
        System.out.println("E " + "wasu_sdk" + ":" + s);
    }
}
