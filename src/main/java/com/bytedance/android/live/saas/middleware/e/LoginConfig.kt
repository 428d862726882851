/*
 * Carries the optional open ID that seeds the shared login state.
 */
package com.bytedance.android.live.saas.middleware.e

data class LoginConfig(
    val initOpenId: String?
)
