/*
 * Holds a class with its mapping space names, plus one cached Field and a name-to-Field lookup
 * map.
 */
package com.alvabex.vmmapping

import java.lang.reflect.Field
import java.util.HashMap

data class CacheClassInfo(val clazzKey: Class<*>, val mappingSpaces: Array<String>) {
    var cachedField: Field? = null
    val fieldMap: HashMap<String, Field> = HashMap<String, Field>()
}
