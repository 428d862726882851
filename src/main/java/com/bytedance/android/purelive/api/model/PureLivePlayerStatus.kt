/*
 * Player states whose mutable extra text is shared by every user of that constant.
 */
package com.bytedance.android.purelive.api.model

enum class PureLivePlayerStatus(var extra: String = "") {
    PREPARED,
    LOADING,
    RESUME,
    ERROR
}
