/*
 * Mutable holder for the player's control data: the stream list, the entry tab name, topics,
 * recommended cells and a video state inquirer. Every field has a default, so it can be built with
 * no arguments.
 */
package com.alvabex.tv.plugin.videolayer.playcontrol.model

import com.alvabex.tv.plugin.library.common.model.HotTopic
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.ss.android.videoshop.api.VideoStateInquirer

/**
 * position starts at -1, which is outside any valid index of videoList.
 */
class PlayControlState(
        var position: Int = -1,

        /**
         * 由某个tab进入的播放器
         */
        var tabName: String = "",

        /**
         * 播放器传入的视频流列表
         */
        val videoList: MutableList<StreamBean> = mutableListOf(),

        /**
         * 视频流对应的话题数据
         */
        var hotTopics: MutableList<HotTopic>? = null,

        /**
         * 视频流的推荐视频数据
         */
        var videoCells: MutableList<LVideoCell>? = null,

        /**
         * 查询视频状态
         */
        var stateInquirer: VideoStateInquirer? = null
)
