/*
 * Bound, writable property reference exposing mHotTopicLayout of one HotTopicStickerLayer to code
 * that works with Kotlin property references. The owner, name and signature describe that
 * property.
 */
package com.alvabex.tv.plugin.feed.layer.hottopic

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

private class HotTopicStickerLayerIsShowingReference(receiver: HotTopicStickerLayer) : MutablePropertyReference0(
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
     * Null clears the layout; a non-HotTopicLayout value throws ClassCastException during the
     * cast.
     */
    override fun set(value: Any?) {
        (receiver as HotTopicStickerLayer).mHotTopicLayout = value as HotTopicLayout?
    }
}
