package com.bytedance.android.live.saas.middleware

/**
 * A module of the live SDK that the middleware component collects into BDLiveSdkHelper.services.
 */
interface SdkModule
