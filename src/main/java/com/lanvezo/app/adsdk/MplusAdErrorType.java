/*
 * Seven ad error states, with no_error as the first constant.
 */
package com.lanvezo.app.adsdk;

public enum  MplusAdErrorType {
    no_error,
    yet_no_ad,
    server_connect_failed,
    server_busy,
    mtr_load_failed,
    mtr_load_timeout,
    ad_off
}
