package com.alvabex.tv.plugin.longvideo.base.item.newshelf

import android.content.Context
import android.view.View
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemViewHolder

/**
 * 容纳新电商卡片组件的占位
 */
class NewShelfHolder(context: Context, itemView: View) : BaseItemViewHolder(itemView)
