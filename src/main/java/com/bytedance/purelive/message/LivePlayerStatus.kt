/*
 * Player states; each constant's mutable extra string is shared by every user of that constant.
 */
package com.bytedance.purelive.message

enum class LivePlayerStatus(var extra: String = "") {
    PREPARED, LOADING,RESUME, ERROR
}
