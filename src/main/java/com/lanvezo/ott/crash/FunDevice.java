/*
 * Holds a network type enum plus a mutable static version string and enabled flag.
 */
package com.lanvezo.ott.crash;

public final class FunDevice {
    public static final class Network {

        public enum Type {
            UNKNOWN,
            WIFI,
            MOBILE,
            MOBILE2G,
            MOBILE3G,
            MOBILE4G
        }

        public static String version = "020000000000";
        public static boolean enabled = true;
    }

}
