/*
 * Immutable pair of an integer error code and a fallback reason.
 */
package com.bytedance.sdk.ttlynx.api.model

data class TemplateFailInfo constructor(val errorCode : Int, val fallbackReason : String)
