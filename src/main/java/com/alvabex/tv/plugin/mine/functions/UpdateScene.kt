/*
 * Shows the update category by inflating its layout, with no further logic beyond what
 * MineCategoryScene provides.
 */
package com.alvabex.tv.plugin.mine.functions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alvabex.tv.plugin.R

class UpdateScene(category: String) : MineCategoryScene(category) {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.mine_scene_update, container, false)
    }
}
