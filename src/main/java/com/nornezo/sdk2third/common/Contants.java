/*
 * Two string keys whose values equal their own constant names.
 */
package com.nornezo.sdk2third.common;

public class Contants {

    public static final String SDK_REGIST = "SDK_REGIST";

    public static final String THIRD_USER_KEY = "THIRD_USER_KEY";
}
