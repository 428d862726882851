/*
 * Finds and calls the native module method behind a bridge call. findMethod walks the generated
 * indices: an index names the class that serves the name, the first registered global module of
 * that class is picked, and the index supplies the method info. callMethod then fills the method's
 * arguments from the call's JSON params, invokes it by reflection and answers through the call's
 * context. The module list, the event privileges and the lazily read config are shared by all
 * callers.
 */
package com.bytedance.sdk.bridge

import com.bytedance.news.common.service.manager.ServiceManager
import com.bytedance.sdk.bridge.api.BridgeService
import com.bytedance.sdk.bridge.model.BridgeResult
import com.bytedance.sdk.bridge.model.IBridgeContext
import org.json.JSONArray
import org.json.JSONObject
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps the global bridge modules and the events pages may receive, and finds the module method
 * that serves a bridge call through the generated indices.
 */
object BridgeManager {

    /**
     * A copy-on-write list, so find can iterate it while other threads register or unregister
     * modules.
     */
    private val globalModules = CopyOnWriteArrayList<Any>()
    private val events = ConcurrentHashMap<String, String>()

    /**
     * Volatile so a config stored on one thread is seen by calls on others.
     */
    @Volatile
    private var bridgeConfig: BridgeConfig? = null

    /**
     * The config of the registered BridgeService, read once; a default config without one.
     */
    fun getBridgeConfig(): BridgeConfig {
        // Only the first call asks the service. Later calls return the stored config, so
        // Logger.debug is set once from it.
        bridgeConfig?.let { return it }
        val config = ServiceManager.getService(BridgeService::class.java)?.initBridgeConfig()
            ?: BridgeConfig.Builder().build()
        bridgeConfig = config
        Logger.debug = config.isDebug
        return config
    }

    fun registerGlobalBridge(module: Any) {
        // Registering the same module twice keeps a single entry.
        globalModules.addIfAbsent(module)
    }

    fun unregisterGlobalBridge(module: Any) {
        globalModules.remove(module)
    }

    /**
     * Lets pages receive the named event; privilege is "public", "protected" or "private".
     */
    fun registerEvent(name: String, privilege: String) {
        // Registering a name again replaces its earlier privilege.
        events[name] = privilege
    }

    fun getEventPrivilege(name: String): String? = events[name]

    /**
     * The registered module and method info serving the bridge name, or null. With
     * ignoreNameSpace set, "ns.method" is also looked up as "method".
     */
    fun findMethod(bridgeName: String): Pair<Any, BridgeMethodInfo>? {
        // The exact name is tried first. For "ns.getInfo" with no exact match and ignoreNameSpace
        // on, "getInfo" is tried next. For "a.b.c" the fallback name is "c".
        find(bridgeName)?.let { return it }
        if (getBridgeConfig().isIgnoreNameSpace && bridgeName.contains('.')) {
            return find(bridgeName.substringAfterLast('.'))
        }
        return null
    }

    private fun find(name: String): Pair<Any, BridgeMethodInfo>? {
        for (index in BridgeIndexManager.getIBridgeIndices()) {
            // Each index fills a fresh map, so one index's classes never mix with another's.
            val classes = HashMap<String, Class<*>>()
            index.getSubscriberClassMap(classes)
            val clazz = classes[name] ?: continue
            // A class with no registered module of its type is skipped, and the next index is
            // tried.
            val module = globalModules.firstOrNull { clazz.isInstance(it) } ?: continue
            val infos = HashMap<Class<*>, SubscriberInfo>()
            index.getSubscriberInfoMap(infos, name)
            val info = infos[clazz]?.getMethodInfo(name) ?: continue
            // The first index that yields a module and a method info wins.
            return module to info
        }
        return null
    }

    /**
     * Calls the module method with the bridge context and the call's params matched to its
     * parameters; a BridgeResult it returns, a missing required param or a failure is answered
     * through the context.
     */
    fun callMethod(module: Any, info: BridgeMethodInfo, params: JSONObject, context: IBridgeContext) {
        // Null param infos count as no parameters, so the method is invoked with no arguments.
        val paramInfos = info.paramInfos ?: emptyArray()
        val args = arrayOfNulls<Any>(paramInfos.size)
        for (i in paramInfos.indices) {
            val paramInfo = paramInfos[i]
            // A context parameter gets this call's context, whatever its name.
            if (paramInfo.paramType == BridgeParamInfo.PARAM_CONTEXT) {
                args[i] = context
                continue
            }
            // A parameter with the reserved name receives the whole params object.
            if (paramInfo.paramName == ALL_PARAMS) {
                args[i] = params
                continue
            }
            // A key that is present with a JSON null value passes this check, and convert turns it
            // into the default.
            if (!params.has(paramInfo.paramName) && paramInfo.isRequired) {
                context.callback(BridgeResult.createErrorResult("missing param: ${paramInfo.paramName}"))
                return
            }
            args[i] = convert(params.opt(paramInfo.paramName), paramInfo)
        }
        try {
            // A return value that is not a BridgeResult, including null from a void method, sends
            // nothing here. Any answer is then left to the method through its context.
            val result = info.method.invoke(module, *args)
            if (result is BridgeResult) {
                context.callback(result)
            }
        } catch (e: InvocationTargetException) {
            // The wrapped exception is what the method itself threw, so its message is reported
            // rather than the wrapper's.
            Logger.e(TAG, "${info.bridgeMethodName} failed: ${e.targetException}")
            context.callback(BridgeResult.createErrorResult(e.targetException?.message))
        } catch (e: Exception) {
            Logger.e(TAG, "${info.bridgeMethodName} failed: $e")
            context.callback(BridgeResult.createErrorResult(e.message))
        }
    }

    private fun convert(value: Any?, paramInfo: BridgeParamInfo): Any? {
        val clazz = paramInfo.clazz
        // A missing or JSON-null value takes the declared default, else the primitive zero.
        if (value == null || value == JSONObject.NULL) {
            return paramInfo.defaultValue ?: primitiveDefault(clazz)
        }
        return when (clazz) {
            String::class.java -> value.toString()
            // Numbers are narrowed and strings are parsed: 3.7 gives 3, "42" gives 42, and "abc"
            // gives null, which then falls to the default.
            Int::class.javaPrimitiveType, Int::class.javaObjectType -> (value as? Number)?.toInt() ?: value.toString().toIntOrNull()
            Long::class.javaPrimitiveType, Long::class.javaObjectType -> (value as? Number)?.toLong() ?: value.toString().toLongOrNull()
            Double::class.javaPrimitiveType, Double::class.javaObjectType -> (value as? Number)?.toDouble() ?: value.toString().toDoubleOrNull()
            Float::class.javaPrimitiveType, Float::class.javaObjectType -> (value as? Number)?.toFloat() ?: value.toString().toFloatOrNull()
            // A value that is not a Boolean counts only if its text is "true" in any case. So 1
            // gives false.
            Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> value as? Boolean ?: value.toString().toBoolean()
            JSONObject::class.java -> value as? JSONObject
            JSONArray::class.java -> value as? JSONArray
            else -> value
        } ?: paramInfo.defaultValue ?: primitiveDefault(clazz)
    }

    /**
     * Method.invoke rejects null for a primitive parameter, so primitives get zero or false. Boxed
     * types stay null.
     */
    private fun primitiveDefault(clazz: Class<*>?): Any? = when (clazz) {
        Int::class.javaPrimitiveType -> 0
        Long::class.javaPrimitiveType -> 0L
        Double::class.javaPrimitiveType -> 0.0
        Float::class.javaPrimitiveType -> 0f
        Boolean::class.javaPrimitiveType -> false
        else -> null
    }

    private const val TAG = "BridgeManager"
    private const val ALL_PARAMS = "__all_params__"
}
