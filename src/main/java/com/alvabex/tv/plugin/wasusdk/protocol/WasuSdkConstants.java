/*
 * Two static int state codes: STATE_INIT is 1 and STATE_READY is 2.
 */
package com.alvabex.tv.plugin.wasusdk.protocol;

public class WasuSdkConstants {

    public static int STATE_INIT = 1;
    public static int STATE_READY = 2;

}
