/*
 * Exposes VideoPlayerAdapter.mData as a bound mutable property reference. Reads and writes go
 * through the receiver, and it reports the owner class, property name and JVM getter signature.
 */
package com.alvabex.tv.plugin.feed.category.adapter.secondarypage

import com.alvabex.tv.plugin.library.common.model.Block
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class SetDataPropertyReference(receiver : VideoPlayerAdapter) : MutablePropertyReference0(receiver) {
    override fun getOwner(): KDeclarationContainer {
        return VideoPlayerAdapter::class
    }

    override fun get(): Any? {
        return (receiver as VideoPlayerAdapter).mData
    }

    /**
     * A value that is not a Block, null included, fails the cast.
     */
    override fun set(value: Any?) {
        (receiver as VideoPlayerAdapter).mData = value as Block
    }

    override fun getName(): String {
        return "mData"
    }

    override fun getSignature(): String {
        return "getMData()Lcom/alvabex/tv/plugin/library/common/model/Block;"
    }
}
