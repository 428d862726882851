/*
 * Keeps drawer log parameter names in a private array, plus a last id that starts at -1.
 */
package com.bytedance.android.livesdk.log.params

class DrawerLogKeys {

    companion object {
        private var isHotKey = "is_hot"

        private var isFansKey = "is_fans"

        private var drawerPageKey = "drawer_page"

        private val keys = arrayOf(drawerPageKey, isFansKey, isHotKey)
    }

    private var lastId = -1L
}
