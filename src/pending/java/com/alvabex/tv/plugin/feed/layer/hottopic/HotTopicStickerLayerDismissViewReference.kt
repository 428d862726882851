/*
 * Hand-built mutable property reference that reads and writes the mHotTopicLayout property of the
 * HotTopicStickerLayer passed to the constructor, for code that expects a Kotlin property
 * reference.
 */
package com.alvabex.tv.plugin.feed.layer.hottopic

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

private class HotTopicStickerLayerDismissViewReference(receiver: HotTopicStickerLayer) : MutablePropertyReference0(
    receiver) {
    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(HotTopicStickerLayer::class.java)
    }

    override fun getName(): String {
        return "mHotTopicLayout"
    }

    override fun getSignature(): String {
        return "getMHotTopicLayout()Lcom/alvabex/tv/plugin/feed/layer/hottopic/HotTopicLayout;"
    }

    override fun get(): Any? {
        return (receiver as HotTopicStickerLayer).mHotTopicLayout
    }

    /**
     * The cast accepts null, but any value that is not a HotTopicLayout throws ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as HotTopicStickerLayer).mHotTopicLayout = value as HotTopicLayout?
    }
}
