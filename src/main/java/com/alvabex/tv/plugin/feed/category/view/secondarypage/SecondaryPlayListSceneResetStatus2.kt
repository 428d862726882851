/*
 * Binds mPageTitleTv of a SecondaryPlayListScene as a mutable property reference; get returns the
 * field and set writes it on that scene.
 */
package com.alvabex.tv.plugin.feed.category.view.secondarypage

import android.widget.TextView
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Bound reference to mPageTitleTv; set accepts only a TextView.
 */
internal class SecondaryPlayListSceneResetStatus2(scene: SecondaryPlayListScene) : MutablePropertyReference0(scene) {
    override fun get(): Any? = (receiver as SecondaryPlayListScene).mPageTitleTv

    /**
     * Null or a non-TextView value throws at the cast, leaving the field as it was.
     */
    override fun set(value: Any?) {
        (receiver as SecondaryPlayListScene).mPageTitleTv = value as TextView
    }

    override val name: String
        get() = "mPageTitleTv"

    /**
     * Owner is SecondaryPlayListScene's KClass.
     */
    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(SecondaryPlayListScene::class.java)

    override fun getSignature(): String = "getMPageTitleTv()Landroid/widget/TextView;"
}
