/*
 * Exposes PopupController's mRvSpeedList as a bound mutable property reference. get and set cast
 * the stored receiver to PopupController and read or write that property, while name, owner and
 * signature describe it to Kotlin reflection.
 */
package com.alvabex.tv.plugin.video.popup

import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class MRvSpeedListReference(popupController: PopupController) : MutablePropertyReference0(popupController) {
    public override fun get(): Any? {
        return (this.receiver as PopupController).mRvSpeedList
    }

    /**
     * A null or non-CommonRecyclerView value fails the cast and throws.
     */
    public override fun set(value: Any?) {
        (this.receiver as PopupController).mRvSpeedList = value as CommonRecyclerView
    }

    public override fun getName(): String {
        return "mRvSpeedList"
    }

    public override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(PopupController::class.java)
    }

    public override fun getSignature(): String {
        return "getMRvSpeedList()Lcom/alvabex/tv/plugin/widget/recyclerview/CommonRecyclerView;"
    }
}
