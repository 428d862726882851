/*
 * Gives a bound mutable property reference to mSimpleMediaView of one SecondaryPlayListScene,
 * captured as receiver at construction.
 */
package com.alvabex.tv.plugin.feed.category.view.secondarypage

import com.ss.android.videoshop.mediaview.SimpleMediaView
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Bound reference to mSimpleMediaView; set replaces the scene's field, and a null value
 * throws.
 */
internal class SecondaryPlayListSceneReleasePlayerResources1(scene: SecondaryPlayListScene) : MutablePropertyReference0(scene) {
    /**
     * Reads the field anew on each call rather than caching it.
     */
    override fun get(): Any? = (receiver as SecondaryPlayListScene).mSimpleMediaView

    override fun set(value: Any?) {
        (receiver as SecondaryPlayListScene).mSimpleMediaView = value as SimpleMediaView
    }

    /**
     * name, owner and signature together describe the property to Kotlin reflection; they must
     * match the field that get and set use.
     */
    override val name: String
        get() = "mSimpleMediaView"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(SecondaryPlayListScene::class.java)

    override fun getSignature(): String = "getMSimpleMediaView()Lcom/ss/android/videoshop/mediaview/SimpleMediaView;"
}
