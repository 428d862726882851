/*
 * Error codes grouped by two-digit prefix: 00 for initialization, 01 for EPG, 02 for UPM and 03
 * for playback, each group ending in 99 for unknown. Two helpers join a main code with an optional
 * sub-code: generalErrCode returns the joined code, and getLogStr embeds the same form in a log
 * line.
 */
package com.nornezo.sdk2third.common;

import android.text.TextUtils;

public class WErrdef {


    /**
     * An int, unlike every other code here, which are four-digit strings.
     */
    public static final int ERROR_NONE = 0; //成功

    public static final String ERR_PARAM = "0001"; //初始化 参数错误

    public static final String ERR_USER_CANCEL = "0002"; //用户取消

    public static final String ERR_PROVINCEID = "0003"; //provinceId

    public static final String ERR_SO_LOAD = "0004"; //so 库加载失败

    public static final String EPG_ERROR = "0101";//数据错误
    public static final String EPG_RETURN_ERROR = "0102"; //报文错误
    public static final String EPG_DNS_ERROR = "0103";
    public static final String EPG_TIMEOUT_ERROR = "0104";
    public static final String EPG_SERVER_TIMEOUT = "0105";
    public static final String EPG_CONNECT_FAILED = "0106";
    public static final String EPG_CONNECT_EOF = "0107";
    public static final String EPG_ERROR_SSLHANDSHAKE = "0108";
    public static final String EPG_UNKNOW_ERROR = "0199";

    public static final String UPM_ERROR = "0201";//数据错误
    public static final String UPM_RETURN_ERROR = "0202";//报文错误
    public static final String UPM_DNS_ERROR = "0203";
    public static final String UPM_TIMEOUT_ERROR = "0204";
    public static final String UPM_NEEDPAY_ERROR = "0205";
    public static final String THIRD_NEEDPAY_ERROR = "0206";
    public static final String UPM_USERLIMIT_ERROR = "0207";
    public static final String UPM_STBID_UNBIND = "0209";
    public static final String UPM_SERVER_TIMEOUT = "0210";
    public static final String UPM_CONNECT_FAILED = "0211";
    public static final String UPM_DEVICE_BLACKLIST = "0214";
    public static final String UPM_ORDER_ROLLBACK = "0215";
    public static final String UPM_CONNECT_EOF = "0216";
    public static final String UPM_ERROR_SSLHANDSHAKE = "0217";
    public static final String UPM_UNKNOW_ERROR = "0299";

    public static final String PLAY_NET_ERROR = "0301";//播放失败
    public static final String PLAY_UNSUPPORTED_FORMAT_ERROR = "0302";//播放失败
    public static final String PLAY_INTERNAL_ERROR = "0303";//播放失败
    public static final String PLAY_URL_ERROR = "0304";//播放失败
    public static final String PLAY_UNKNOW_ERROR = "0399";//播放失败


    /**
     * Appends a dash and the sub-code only when cde is non-empty. For example, ("0201", "12")
     * gives "0201-12", while a null or empty cde returns code unchanged.
     */
    public static String generalErrCode(String code, String cde){
        if (!TextUtils.isEmpty(cde)){
            code = code + "-" + cde;
        }

        return code;
    }

    /**
     * Uses the same dash join as generalErrCode. For example, ("0301", "5", "x") gives "code =
     * 0301-5 , msg = x"; a null msg prints as "null".
     */
    public static String getLogStr(String code, String cde, String msg){
        String retStr = "code = "+code+" , msg = "+msg;
        if (!TextUtils.isEmpty(cde)){
            retStr = "code = "+code+"-"+cde+" , msg = "+msg;
        }

        return retStr;
    }

}
