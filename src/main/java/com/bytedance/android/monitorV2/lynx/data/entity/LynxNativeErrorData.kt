package com.bytedance.android.monitorV2.lynx.data.entity

/**
 * An error a Lynx view reported: its code and message.
 */
class LynxNativeErrorData(val errorCode: Int, val errorMsg: String?)
