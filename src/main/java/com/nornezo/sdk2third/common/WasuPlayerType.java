/*
 * Player type codes; WasuPlayerView maps every value except SYSTEM to PRIVATE.
 */
package com.nornezo.sdk2third.common;

public class WasuPlayerType {

    public static final int AUTO = 0;
    public static final int PRIVATE = 1;
    public static final int SYSTEM = 2;

}
