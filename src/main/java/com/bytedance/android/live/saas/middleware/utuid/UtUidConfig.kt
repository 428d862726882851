/*
 * Settings for ut/uid setup; every field defaults to false or empty, and enable picks
 * UuidServiceFactory's holder.
 */
package com.bytedance.android.live.saas.middleware.utuid

data class UtUidConfig(
    val enable: Boolean = false,
    val webcastAppId: String = "",
    val generalAppId: String = "",
    val partner: String = "",
    val partnerSecret: String = "",
    val originalPartner: String = "",
    val originalUUID: String = "",
)
