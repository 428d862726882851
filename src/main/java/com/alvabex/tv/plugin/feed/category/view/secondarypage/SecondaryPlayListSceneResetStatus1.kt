package com.alvabex.tv.plugin.feed.category.view.secondarypage

import com.ss.android.videoshop.mediaview.SimpleMediaView
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Bound reference to mSimpleMediaView on the scene; set casts to SimpleMediaView, so null or a
 * value of another type throws.
 */
internal class SecondaryPlayListSceneResetStatus1(scene: SecondaryPlayListScene) : MutablePropertyReference0(scene) {
    override fun get(): Any? = (receiver as SecondaryPlayListScene).mSimpleMediaView

    override fun set(value: Any?) {
        (receiver as SecondaryPlayListScene).mSimpleMediaView = value as SimpleMediaView
    }

    override val name: String
        get() = "mSimpleMediaView"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(SecondaryPlayListScene::class.java)

    /**
     * JVM getter descriptor; it has to change whenever the field's name or type changes.
     */
    override fun getSignature(): String = "getMSimpleMediaView()Lcom/ss/android/videoshop/mediaview/SimpleMediaView;"
}
