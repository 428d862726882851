/*
 * Scene for the about category: it inflates its layout without attaching it to the container and
 * gives the inner about view only a weak reference to the host activity, so the view does not keep
 * the activity alive.
 */
package com.alvabex.tv.plugin.mine.functions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.mine.view.MineAboutView
import java.lang.ref.WeakReference

class MineAboutScene(category: String) : MineCategoryScene(category) {
    private lateinit var mRootView: View
    private lateinit var mMineAboutView: MineAboutView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        mRootView = inflater.inflate(R.layout.mine_scene_about, container, false) as View

        mMineAboutView = mRootView.findViewById(R.id.view_mine_about)
        mMineAboutView.setActivity(WeakReference(activity))

        return mRootView
    }
}
