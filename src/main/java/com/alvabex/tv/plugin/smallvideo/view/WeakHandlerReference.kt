/*
 * Gives the mWeakHandler property of one SmallVideoFragment a bound Kotlin reflection object.
 * Reads and writes pass through the fragment's static getWeakHandler and setWeakHandler.
 */
package com.alvabex.tv.plugin.smallvideo.view

import com.bytedance.common.utility.collection.WeakHandler
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class WeakHandlerReference(receiver: SmallVideoFragment) : MutablePropertyReference0(receiver) {

    override fun get(): Any? {
        // The bound receiver is the fragment given to the constructor, and it is cast back on
        // every call.
        return SmallVideoFragment.getWeakHandler(this.boundReceiver as SmallVideoFragment)
    }

    override fun set(value: Any?) {
        // Null passes through; a value of any type other than WeakHandler throws at the cast.
        SmallVideoFragment.setWeakHandler(this.boundReceiver as SmallVideoFragment, value as WeakHandler?)
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(SmallVideoFragment::class.java)
    }

    override val name: String
        get() = "mWeakHandler"

    override fun getSignature(): String {
        return "getMWeakHandler()Lcom/bytedance/common/utility/collection/WeakHandler;"
    }
}
