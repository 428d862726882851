/*
 * Removes one observer from the dispatcher bound to a target under each of the target's space
 * keys, working on the mapping executor. The binding and its dispatcher stay in place even when no
 * observers are left. Errors, including a missing @Mappable annotation, are only logged.
 */
package com.alvabex.vmmapping

import com.alvabex.vmmapping.annotation.Mappable

internal class UnregisterTask(private val target: Any, private val listener: ChangeObserver<*>) :
    Runnable {
    override fun run() {
        try {
            if (!target.javaClass.isAnnotationPresent(Mappable::class.java)) {
                throw IllegalArgumentException("the " + target.javaClass.toString() + " has XGViewModel must have a Mappable Annotation")
            }
            val cacheInfo = ModelMappingCenter.getMappingInfo(target)
            cacheInfo.mappingSpaces.forEach { space ->
                val key = space + cacheInfo.cachedField?.get(target)
                ModelMappingCenter.cleanupEmptyBindings()
                if (ModelMappingCenter.listenersByKey.containsKey(key)) {
                    // Does nothing when the target is not bound under this key.
                    ModelMappingCenter.listenersByKey[key]?.get(target)?.removeListener(listener)
                }
            }
        } catch (ex: Exception) {
            DebugLogger.logMessage("ModelMappingCenter:" + ex.message)
        }
    }
}
