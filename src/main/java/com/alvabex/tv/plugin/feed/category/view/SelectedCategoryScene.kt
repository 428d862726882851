/*
 * Scene opened from a selected item: it reads the selected group id, parent category name and
 * block category name from its arguments and tags streams with them. When the parent name is in
 * the settings list and the optimization switch is on, the stream given to setSelectedStream is
 * offered as the preset stream, and the matching item is dropped from loaded data.
 * setSelectedStream must be called before onCreate for that stream to be tagged there. Back pops
 * this scene from navigation.
 */
package com.alvabex.tv.plugin.feed.category.view

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.alvabex.tv.plugin.common.business.feed.utils.CategoryLoadTracker
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import org.json.JSONObject

class SelectedCategoryScene : CategoryFeedScene() {
    /**
     * Group id still waiting to be matched in loaded data; set to 0 once matched.
     */
    private var selectedGroupId: Long = 0
    private var selectedStream: StreamBean? = null
    private var playOptimEnabled = false
    private var selectedParentCategoryName = ""
    fun setSelectedStream(streamBean: StreamBean) {
        selectedStream = streamBean
    }

    override fun hasPresetStream(): Boolean {
        return playOptimEnabled
    }

    override fun getPresetStream(): StreamBean? {
        return selectedStream
    }

    /**
     * Fields are filled before super.onCreate, so overridden getters such as hasPresetStream
     * already return final values if called during it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val arguments = arguments
        selectedGroupId = if (arguments == null) 0 else arguments.getLong("selected_group_id", 0)
        selectedParentCategoryName = if (arguments == null) "" else arguments.getString("selected_parent_category_name", "") ?: ""
        val pluginSettings = PluginSettings.inst()
        // The setting is cast to Set; both the parent name being in that set and the switch being
        // on are needed.
        playOptimEnabled = (pluginSettings.mSelectedOptimEnableList.get() as Set<*>).contains(
            selectedParentCategoryName
        )
                && pluginSettings.mEnableSelectedPlayOptimization.enable()
        selectedStream?.businessModel?.isSelectedCategoryClick = true
        val categoryBeanName = if (arguments == null) "" else arguments.getString("selected_block_category_name", "") ?: ""
        selectedStream?.businessModel?.category_name = categoryBeanName
        selectedStream?.getLog_pb()?.setCategory_name(categoryBeanName)
        selectedStream?.businessModel?.selectedParentCategoryName = selectedParentCategoryName
        super.onCreate(savedInstanceState)
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWindowCallback()
    }

    /**
     * Reports the key as consumed even if navigationScene is null and nothing is popped.
     */
    protected override fun interceptBackKey(): Boolean {
        navigationScene?.pop()
        return true
    }

    override fun onDataLoaded(
        streamBeans: MutableList<StreamBean>?, refreshData: Int, requestType: Long,
        fromCategory: String?, requestAt: JSONObject?
    ) {
        // Nothing is rewritten when no parent category name was passed or the list is null.
        if (!TextUtils.isEmpty(selectedParentCategoryName) && streamBeans != null) {
            val iterator: MutableIterator<StreamBean> = streamBeans.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                item.businessModel.selectedParentCategoryName = selectedParentCategoryName
                // Example: with selected_group_id 42, the first item with group_id 42 is removed
                // when the preset stream is in use, otherwise tagged as the clicked item;
                // selectedGroupId becomes 0 so later loads skip it.
                if (item.group_id == selectedGroupId) {
                    selectedGroupId = 0
                    // the preloaded stream already represents this item
                    if (playOptimEnabled && selectedStream != null) {
                        iterator.remove()
                        continue
                    }
                    item.businessModel.isSelectedCategoryClick = true
                    val categoryBeanName = arguments?.getString("selected_block_category_name", "") ?: ""
                    item.businessModel.category_name = categoryBeanName
                    item.getLog_pb().setCategory_name(categoryBeanName)
                }
            }
        }
        super.onDataLoaded(
            streamBeans, refreshData, requestType,
            fromCategory, requestAt
        )
    }

    fun isLiveListEnabled(): Boolean {
        return false
    }

    /**
     * Unlike CategoryFeedScene, loading in front of the current list is allowed.
     */
    override fun canLoadMoreFront(): Boolean {
        return true
    }

    companion object {
        fun newInstance(
            category: String?,
            channelId: Long?,
            selectedGroupId: Long?,
            selectedParentCategoryName: String?,
            selectedBlockCategoryName: String?
        ): SelectedCategoryScene {
            // No title or uiconfig is written; null group id and channel id become 0 and null
            // names become empty strings.
            val scene = SelectedCategoryScene()
            val args = Bundle()
            args.putString("category", category)
            args.putLong("channel_id", channelId ?: 0L)
            args.putLong("selected_group_id", selectedGroupId ?: 0L)
            args.putString("selected_parent_category_name",
                selectedParentCategoryName ?: "")
            args.putString("selected_block_category_name",
                selectedBlockCategoryName ?: "")
            CategoryLoadTracker.getInstance().markLoadStart(category)
            scene.arguments = args
            return scene
        }
    }
}
