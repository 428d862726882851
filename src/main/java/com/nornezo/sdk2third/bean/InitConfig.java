/*
 * Empty configuration type that SdkInterface.init receives; it holds no fields.
 */
package com.nornezo.sdk2third.bean;

public class InitConfig {

}
