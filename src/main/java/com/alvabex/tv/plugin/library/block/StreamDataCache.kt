/*
 * Keeps an in-memory cache of stream lists by category, holding at most ten categories in the
 * order they were stored. Reads return nothing once an entry is older than the configured cache
 * time, and such entries are removed. The update methods reach every cached category through
 * getStreamList, so they also drop expired categories. They change the cached StreamBean objects
 * in place. Every public method locks on this object, and nested getStreamList calls take the same
 * lock again.
 */
package com.alvabex.tv.plugin.library.block

import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StorageBean
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils

object StreamDataCache {

    /**
     * Categories in this list are never stored, and reads for them always return null.
     */
    private val excludedCategories = arrayListOf(
        "xg_tv_inner",
        "xg_tv_slide"
    )
    /**
     * The map keeps insertion order, so the first entry is the category stored longest ago; the
     * cap of ten is checked in putStreamList.
     */
    private val streamDataMap = LinkedHashMap<String, StorageBean>(10)

    @Synchronized
    fun putStreamList(category: String?, list: List<StreamBean>?) {
        // Lists shorter than five items are ignored, so any older entry for that category stays as
        // it was.
        if (category == null || list == null
            || excludedCategories.contains(category) ||
            (list.size < 5)
        ) {
            return
        }
        var storageBean = streamDataMap[category]
        if (storageBean == null) {
            storageBean = StorageBean()
        }
        // Items reach the cache only through the bean's existing list; the passed-in list object
        // itself is never stored.
        storageBean.list?.let {
            it.clear()
            it.addAll(list)
        }
        storageBean.category = category
        // Each new store resets index to 0 and refreshes storeTime, which restarts the entry's
        // age.
        storageBean.index = 0
        storageBean.storeTime = System.currentTimeMillis()
        // 缓存已满时移除最早存入的分类
        if (streamDataMap.size == 10 && !streamDataMap.containsKey(category)) {
            // Eviction runs before the category's own entry is removed. Re-storing a category
            // while the map is full keeps the other entries.
            val iterator = streamDataMap.entries.iterator()
            // For example, with categories A to J stored and K arriving, A is evicted and K is
            // added last.
            streamDataMap.remove(iterator.next().key)
        }
        // Removing before putting moves a re-stored category to the end, because a plain put on an
        // existing key keeps its old position.
        streamDataMap.remove(category)
        streamDataMap[category] = storageBean
    }

    @Synchronized
    fun getStreamList(category: String?): MutableList<StreamBean>? {
        if (category == null
            || excludedCategories.contains(category)
        ) {
            return null
        }
        val storageBean = streamDataMap[category]
        val cacheTime = PluginSettings.inst().mStreamDataCacheTime.get()
        // A missing entry is checked with storeTime 0; if the check fails, the category is removed
        // so later reads also miss.
        if (NumberFormatUtils.isWithin(storageBean?.storeTime ?: 0L, cacheTime.toLong())) {
            // Returns the live cached list, so changes made by callers, the update methods and
            // removeStreamBean alter the cache directly.
            return storageBean?.list
        } else {
            streamDataMap.remove(category)
        }
        return null
    }

    @Synchronized
    fun updateDiggByVideoId(videoId: String?, digg: Boolean?) {
        if (videoId == null || digg == null || streamDataMap.size == 0) {
            return
        }
        // The keys are copied first because getStreamList can remove expired categories during the
        // loop.
        val categoryValues = HashSet(streamDataMap.keys)
        for (category in categoryValues) {
            val blockBeans = getStreamList(category)
            blockBeans?.let {
                for (blockBean in it) {
                    // 全部更新点赞状态，点赞数量减一
                    if (videoId == "all") {
                        // With "all", every item is marked and its count is decremented, whatever
                        // its previous state.
                        setUserDigg(blockBean, digg)
                        updateDiggCount(blockBean, false)
                    } else if (blockBean.video_id == videoId) {
                        // 点赞内容
                        setUserDigg(blockBean, digg)
                        // 更新点赞数量
                        if (digg) {
                            updateDiggCount(blockBean, true)
                        } else {
                            updateDiggCount(blockBean, false)
                        }
                    }
                }
            }
        }
    }

    @Synchronized
    fun updateUserRepinByGroupId(groupId: Long, userRepin: Boolean?) {
        if (userRepin == null || streamDataMap.size == 0) {
            return
        }
        val categoryValues = HashSet(streamDataMap.keys)
        for (category in categoryValues) {
            val blockBeans = getStreamList(category)
            blockBeans?.let {
                for (blockBean in it) {
                    // A groupId of -1 updates every cached item, like "all" elsewhere.
                    if (groupId == -1L) {
                        setUserRepin(blockBean, if (userRepin) 1 else 0)
                    } else if (blockBean.group_id == groupId) {
                        setUserRepin(blockBean, if (userRepin) 1 else 0)
                    }
                }
            }
        }
    }

    private fun setUserRepin(blockBean: StreamBean?, userRepin: Int) {
        blockBean?.let {
            // Small videos keep their state in action, and nothing changes if action is null;
            // other items use top-level fields.
            if (StreamTypeUtils.isSmallVideo(it)) {
                it.action?.user_repin = userRepin
            } else {
                it.video_user_like = userRepin
            }

        }
    }

    private fun updateDiggCount(blockBean: StreamBean?, isDigg: Boolean) {
        if (blockBean != null) {
            if (isDigg) {
                val streamAction = blockBean.action
                // Small videos have both the action count and the top-level count changed by one.
                if (StreamTypeUtils.isSmallVideo(blockBean) && streamAction != null) {
                    streamAction.digg_count = streamAction.digg_count + 1
                }
                blockBean.digg_count = blockBean.digg_count + 1
            } else {
                val streamAction = blockBean.action
                if (StreamTypeUtils.isSmallVideo(blockBean) && streamAction != null) {
                    streamAction.digg_count = streamAction.digg_count - 1
                }
                blockBean.digg_count = blockBean.digg_count - 1
            }
        }
    }

    private fun setUserDigg(blockBean: StreamBean?, userDigg: Boolean) {
        blockBean?.let {
            if (StreamTypeUtils.isSmallVideo(it)) {
                it.action?.user_digg = if (userDigg) 1 else 0
            } else {
                it.setUser_digg(userDigg)
            }
        }
    }

    @Synchronized
    fun updateFollowByUserId(userId: String?, follow: Boolean?) {
        if (userId == null || follow == null || streamDataMap.size == 0) {
            return
        }
        val categoryValues = HashSet(streamDataMap.keys)
        for (category in categoryValues) {
            val blockBeans = getStreamList(category)
            blockBeans?.let {
                for (blockBean in it) {
                    // The value "all" sets follow on every item that has user_info.
                    if (userId == "all") {
                        blockBean.user_info?.follow = follow
                    } else if (blockBean.user_info != null && blockBean.user_info?.userId == userId) {
                        blockBean.user_info?.follow = follow
                    }
                }
            }
        }
    }

    @Synchronized
    fun removeStreamBean(category: String?, streamBean: StreamBean?): Boolean {
        if (category == null || streamBean == null) {
            return false
        }
        // Returns false when the category is missing, expired or excluded, or when the list does
        // not contain the bean.
        return getStreamList(category)?.remove(streamBean) ?: false
    }
}
