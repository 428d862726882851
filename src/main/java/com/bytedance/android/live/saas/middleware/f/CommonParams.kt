package com.bytedance.android.live.saas.middleware.f

/**
 * The host's common parameters that NpthParam hands to the crash SDK at init.
 */
interface CommonParams
