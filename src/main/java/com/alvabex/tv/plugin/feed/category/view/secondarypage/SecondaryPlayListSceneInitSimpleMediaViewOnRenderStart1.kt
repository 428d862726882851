/*
 * Exposes the mSimpleMediaView property of one SecondaryPlayListScene as a bound Kotlin mutable
 * property reference, with get and set going to that scene's field.
 */
package com.alvabex.tv.plugin.feed.category.view.secondarypage

import com.ss.android.videoshop.mediaview.SimpleMediaView
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Bound reference to mSimpleMediaView; set casts its argument to SimpleMediaView, so null or any
 * other type throws.
 */
internal class SecondaryPlayListSceneInitSimpleMediaViewOnRenderStart1(scene: SecondaryPlayListScene) : MutablePropertyReference0(scene) {
    /**
     * Reads the field at call time, so it reflects later assignments on the scene.
     */
    override fun get(): Any? = (receiver as SecondaryPlayListScene).mSimpleMediaView

    override fun set(value: Any?) {
        (receiver as SecondaryPlayListScene).mSimpleMediaView = value as SimpleMediaView
    }

    override val name: String
        get() = "mSimpleMediaView"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(SecondaryPlayListScene::class.java)

    /**
     * JVM descriptor of the property getter, kept in step with name and owner.
     */
    override fun getSignature(): String = "getMSimpleMediaView()Lcom/ss/android/videoshop/mediaview/SimpleMediaView;"
}
