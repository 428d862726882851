/*
 * Exposes EngineInfoLayer's rootView as a bound mutable property reference, reading and writing it
 * on the receiver and reporting its name, owning class and getter signature to Kotlin reflection.
 */
package com.alvabex.tv.plugin.video.videolayers.engineinfo

import android.widget.LinearLayout
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class EngineInfoLayerRootViewReference(layer: EngineInfoLayer) :
    MutablePropertyReference0(layer) {
    /**
     * Reading before rootView is initialized throws, since the property is lateinit.
     */
    public override fun get(): Any {
        return (
            this.receiver as EngineInfoLayer
            ).rootView
    }

    public override fun set(value: Any?) {
        (this.receiver as EngineInfoLayer).rootView =
            value as LinearLayout
    }

    public override fun getName(): String {
        return "rootView"
    }

    public override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(EngineInfoLayer::class.java)
    }

    public override fun getSignature(): String {
        return "getRootView()Landroid/widget/LinearLayout;"
    }
}
