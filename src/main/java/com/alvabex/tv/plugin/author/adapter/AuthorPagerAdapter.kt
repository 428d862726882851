/*
 * Feeds a pager one page per tab string. Each page is built as a scene that receives the author id
 * and action handler. setTabTypes replaces the tabs and refreshes the pager.
 */
package com.alvabex.tv.plugin.author.adapter

import com.bytedance.scene.group.x30_b
import com.bytedance.scene.group.x30_f
import com.bytedance.scene.ui.x30_a
import com.alvabex.tv.plugin.author.AuthorActionHandler
import com.alvabex.tv.plugin.author.view.AuthorShortVideoScene
import com.alvabex.tv.plugin.author.view.AuthorVideoScene

class AuthorPagerAdapter(fm: x30_b, private val authorId: String?, private val authorContext: AuthorActionHandler): x30_a(fm) {

    private val tabTypes = ArrayList<String>()

    fun setTabTypes(data: List<String>) {
        tabTypes.clear()
        tabTypes.addAll(data)
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return tabTypes.size
    }

    /**
     * A new scene is built on each call. Only the exact string "video" maps to
     * AuthorShortVideoScene, and every other tab gets AuthorVideoScene.
     */
    override fun a(position: Int): x30_f {
        return if (tabTypes[position] == "video") AuthorShortVideoScene(authorId, authorContext)
        else AuthorVideoScene(authorId, authorContext)
    }
}
