package com.alvabex.tv.plugin.feed.category.view.secondarypage

import com.ss.android.videoshop.mediaview.SimpleMediaView
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Bound reference to mSimpleMediaView; get returns whatever the scene holds at the moment of the
 * call, and throws before the lateinit field is set.
 */
internal class SecondaryPlayListSceneOnStop1(scene: SecondaryPlayListScene) : MutablePropertyReference0(scene) {
    override fun get(): Any? = (receiver as SecondaryPlayListScene).mSimpleMediaView

    override fun set(value: Any?) {
        (receiver as SecondaryPlayListScene).mSimpleMediaView = value as SimpleMediaView
    }

    override val name: String
        get() = "mSimpleMediaView"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(SecondaryPlayListScene::class.java)

    /**
     * Getter descriptor; it must stay equal to the field's JVM signature.
     */
    override fun getSignature(): String = "getMSimpleMediaView()Lcom/ss/android/videoshop/mediaview/SimpleMediaView;"
}
