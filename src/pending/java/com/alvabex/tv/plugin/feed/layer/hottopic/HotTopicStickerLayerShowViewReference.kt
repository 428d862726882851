/*
 * Wraps the mHotTopicLayout property of a given HotTopicStickerLayer as a mutable property
 * reference, so it can be read and replaced through the generic get and set calls.
 */
package com.alvabex.tv.plugin.feed.layer.hottopic

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

private class HotTopicStickerLayerShowViewReference(receiver: HotTopicStickerLayer) : MutablePropertyReference0(
    receiver) {
    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(HotTopicStickerLayer::class.java)
    }

    override fun getName(): String {
        return "mHotTopicLayout"
    }

    override fun getSignature(): String {
        // JVM descriptor of the property's getter: no arguments, returning HotTopicLayout.
        return "getMHotTopicLayout()Lcom/alvabex/tv/plugin/feed/layer/hottopic/HotTopicLayout;"
    }

    override fun get(): Any? {
        return (receiver as HotTopicStickerLayer).mHotTopicLayout
    }

    override fun set(`value`: Any?) {
        (receiver as HotTopicStickerLayer).mHotTopicLayout = value as HotTopicLayout?
    }
}
