/*
 * Keeps page log parameter names and per-id channel name and title maps, all private.
 */
package com.bytedance.android.livesdk.log.params

class PageLogKeys {

    companion object {

        private var isRecommendKey = "is_recommend"

        private var channelIdKey = "channel_id"

        private var isDefaultSearchKey = "is_default_search"

        /**
         * Built once from the key values when the companion initializes, so later changes to those
         * vars are not reflected.
         */
        private val keys =
            arrayOf(isRecommendKey, channelIdKey, isDefaultSearchKey, "previous_page")

    }

    private var channelNames = HashMap<Long, String>()

    private var channelTitles = HashMap<Long, String>()
}
