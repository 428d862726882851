/*
 * Converts between typed values and the String entries of a schema parameter map. Each getter is a
 * Function2 of the map and a key: it reads the entry, continues only if it is a String, and
 * returns a typed value, or null when the entry is missing or not text. Each putter is a Function3
 * that casts the map to MutableMap, writes the value back as text and returns the same map.
 * Putters therefore need a map that is mutable at runtime. The "Specific" variants ignore the key
 * argument and use one fixed at construction, and a shared "__PATH__" entry holds a path that the
 * path appender and prepender build and the segment readers read back.
 */
package com.bytedance.ies.bullet.service.schema.param.helper

import android.net.Uri
import java.io.File

class ParamValueParsers {
    class StringGetter : Function2<Map<*, *>, String, Any?> {
        override fun invoke(schemaParam: Map<*, *>, key: String): Any? =
            schemaParam[key] as? String
    }

    /**
     * Ignores the key passed in as p2 and always reads specificKey, so each instance serves one
     * fixed entry.
     */
    class SpecificStringGetter(private val specificKey: String) :
        Function2<Map<*, *>, String, Any?> {
        override fun invoke(schemaParam: Map<*, *>, p2: String): Any? =
            schemaParam[specificKey] as? String
    }

    object FirstNonBlankPathSegment : Function2<Map<*, *>, String, String?> {
        /**
         * Splits on File.separator and returns the first non-blank piece, e.g. "/a/b" gives ["",
         * "a", "b"] and so "a". If no piece is non-blank, as for "/" or "", first throws
         * NoSuchElementException instead of returning null.
         */
        override fun invoke(schemaParam: Map<*, *>, p2: String): String? =
            (schemaParam["__PATH__"] as? String)?.split(File.separator)?.first { it.isNotBlank() }
    }

    object LastNonBlankPathSegment : Function2<Map<*, *>, String, String?> {
        /**
         * Same split, but takes the last non-blank piece: "/a/b/" gives ["", "a", "b", ""] and so
         * "b".
         */
        override fun invoke(schemaParam: Map<*, *>, p2: String): String? =
            (schemaParam["__PATH__"] as? String)?.split(File.separator)?.last { it.isNotBlank() }
    }

    class SpecificStringReader(private val specificKey: String) :
        Function2<Map<*, *>, String, Any?> {
        /**
         * Reads exactly as SpecificStringGetter does, from the fixed key.
         */
        override fun invoke(schemaParam: Map<*, *>, p2: String): Any? =
            schemaParam[specificKey] as? String
    }

    class SpecificPathSplitter(private val specificKey: String) :
        Function2<Map<*, *>, String, Any?> {
        /**
         * Empty pieces are kept, so "/a/b" yields ["", "a", "b"]. SpecificPathJoiner turns such a
         * list back into the same text.
         */
        override fun invoke(schemaParam: Map<*, *>, p2: String): Any? =
            (schemaParam[specificKey] as? String)?.split(File.separator)
    }

    class IntGetter : Function2<Map<*, *>, String, Any?> {
        /**
         * toIntOrNull makes text that is not an integer, such as "1.5" or "abc", read as null,
         * just like a missing entry. The Long, Float and Double getters below follow the same
         * rule.
         */
        override fun invoke(schemaParam: Map<*, *>, key: String): Any? =
            (schemaParam[key] as? String)?.toIntOrNull()
    }

    class LongGetter : Function2<Map<*, *>, String, Any?> {
        override fun invoke(schemaParam: Map<*, *>, key: String): Any? =
            (schemaParam[key] as? String)?.toLongOrNull()
    }

    class FloatGetter : Function2<Map<*, *>, String, Any?> {
        override fun invoke(schemaParam: Map<*, *>, key: String): Any? =
            (schemaParam[key] as? String)?.toFloatOrNull()
    }

    class DoubleGetter : Function2<Map<*, *>, String, Any?> {
        override fun invoke(schemaParam: Map<*, *>, key: String): Any? =
            (schemaParam[key] as? String)?.toDoubleOrNull()
    }

    class BooleanGetter : Function2<Map<*, *>, String, Any?> {
        /**
         * Only the exact text "1" is true. "0", "true" or any other text is false, and only a
         * missing or non-String entry gives null.
         */
        override fun invoke(schemaParam: Map<*, *>, key: String): Any? =
            (schemaParam[key] as? String)?.let { it == "1" }
    }

    class DoublePutter : Function3<Map<*, *>, String, Any?, Any?> {
        /**
         * The value must be a Number, or the cast throws. An Int 3 is stored as "3.0".
         */
        override fun invoke(schemaParam: Map<*, *>, p2: String, p3: Any?): Any? = schemaParam.apply {
            (this as MutableMap<Any?, Any?>)[p2] = (p3 as Number).toDouble().toString()
        }
    }

    class IntPutter : Function3<Map<*, *>, String, Any?, Any?> {
        /**
         * toInt truncates, so 2.9 is stored as "2".
         */
        override fun invoke(schemaParam: Map<*, *>, p2: String, p3: Any?): Any? = schemaParam.apply {
            (this as MutableMap<Any?, Any?>)[p2] = (p3 as Number).toInt().toString()
        }
    }

    class LongPutter : Function3<Map<*, *>, String, Any?, Any?> {
        override fun invoke(schemaParam: Map<*, *>, p2: String, p3: Any?): Any? = schemaParam.apply {
            (this as MutableMap<Any?, Any?>)[p2] = (p3 as Number).toLong().toString()
        }
    }

    class FloatPutter : Function3<Map<*, *>, String, Any?, Any?> {
        override fun invoke(schemaParam: Map<*, *>, p2: String, p3: Any?): Any? = schemaParam.apply {
            (this as MutableMap<Any?, Any?>)[p2] = (p3 as Number).toFloat().toString()
        }
    }

    class StringPutter : Function3<Map<*, *>, String, Any?, Any?> {
        override fun invoke(schemaParam: Map<*, *>, p2: String, p3: Any?): Any? {
            return schemaParam.apply {
                val mapParam: MutableMap<Any?, Any?> = this as MutableMap<Any?, Any?>
                (p3 as String?)?.let { mapParam[p2] = it }
            }
        }
    }

    class SpecificStringPutter(private val specificKey: String) :
        Function3<Map<*, *>, String, Any?, Any?> {
        /**
         * Writes to specificKey, whatever key is passed in as p2.
         */
        override fun invoke(schemaParam: Map<*, *>, p2: String, p3: Any?): Any? {
            return schemaParam.apply {
                val mapParam: MutableMap<Any?, Any?> = this as MutableMap<Any?, Any?>
                (p3 as String?)?.let { mapParam[specificKey] = it }
            }
        }
    }

    class SpecificStringWriter(private val specificKey: String) :
        Function3<Map<*, *>, String, Any?, Any?> {
        /**
         * Behaves the same as SpecificStringPutter.
         */
        override fun invoke(schemaParam: Map<*, *>, p2: String, p3: Any?): Any? {
            return schemaParam.apply {
                val mapParam: MutableMap<Any?, Any?> = this as MutableMap<Any?, Any?>
                (p3 as String?)?.let { mapParam[specificKey] = it }
            }
        }
    }

    class BooleanPutter : Function3<Map<*, *>, String, Any?, Any?> {
        override fun invoke(schemaParam: Map<*, *>, p2: String, p3: Any?): Any? = schemaParam.apply {
            (this as MutableMap<Any?, Any?>)[p2] = (p3 as Boolean).let { if (it) "1" else "0" }
        }
    }

    class UriGetter : Function2<Map<*, *>, String, Any?> {
        override fun invoke(schemaParam: Map<*, *>, key: String): Any? =
            (schemaParam[key] as? String)?.let { Uri.parse(it) }
    }

    class UriPutter : Function3<Map<*, *>, String, Any?, Any?> {
        override fun invoke(schemaParam: Map<*, *>, p2: String, p3: Any?): Any? {
            return schemaParam.apply {
                val mapParam: MutableMap<Any?, Any?> = this as MutableMap<Any?, Any?>
                // A null Uri is stored as the text "null".
                mapParam[p2] = (p3 as Uri?).toString()
            }
        }
    }

    class CommaListGetter : Function2<Map<*, *>, String, Any?> {
        /**
         * No trimming, and empty pieces are kept: "a,,b" gives ["a", "", "b"] and "" gives [""].
         * An item that contained a comma when written comes back as two items.
         */
        override fun invoke(schemaParam: Map<*, *>, key: String): Any? =
            (schemaParam[key] as? String)?.split(",")
    }

    class CommaListPutter : Function3<Map<*, *>, String, Any?, Any?> {
        override fun invoke(schemaParam: Map<*, *>, p2: String, p3: Any?): Any? = schemaParam.apply {
            (this as MutableMap<Any?, Any?>)[p2] = (p3 as List<*>).joinToString(",")
        }
    }

    object PathAppender : Function3<Map<*, *>, String, String, Any?> {
        /**
         * p2 is unused. The existing "__PATH__" gets a leading separator if it lacks one, then the
         * trimmed p3 is added after a separator if p3 is not blank. Example: "a" with " b "
         * becomes "/a/b". With no existing path and a blank p3, "" is stored. A trailing separator
         * is kept, so "a/" with "b" gives "/a//b".
         */
        override fun invoke(schemaParam: Map<*, *>, p2: String, p3: String): Any? {
            return schemaParam.apply {
                val path = StringBuilder()
                (this["__PATH__"] as? String)?.let {
                    if (!it.startsWith(File.separator)) {
                        path.append(File.separator)
                    }
                    path.append(it)
                }
                (p3 as? String)?.let {
                    if (it.isNotBlank()) {
                        path.append(File.separator)
                        path.append(it.trim())
                    }
                }
                (this as MutableMap<Any?, Any?>)["__PATH__"] = path.toString()
            }
        }
    }

    object PathPrepender : Function3<Map<*, *>, String, String, Any?> {
        /**
         * Same rules as PathAppender, but p3 goes in front: "__PATH__" "a" with p3 "x" becomes
         * "/x/a".
         */
        override fun invoke(schemaParam: Map<*, *>, p2: String, p3: String): Any? {
            return schemaParam.apply {
                val path = StringBuilder()
                (p3 as? String)?.let {
                    if (it.isNotBlank()) {
                        path.append(File.separator)
                        path.append(it.trim())
                    }
                }
                (this["__PATH__"] as? String)?.let {
                    if (!it.startsWith(File.separator)) {
                        path.append(File.separator)
                    }
                    path.append(it)
                }
                (this as MutableMap<Any?, Any?>)["__PATH__"] = path.toString()
            }
        }
    }

    class SpecificPathJoiner(private val specificKey: String) :
        Function3<Map<*, *>, String, Any?, Any?> {
        override fun invoke(schemaParam: Map<*, *>, p2: String, p3: Any?): Any? {
            return schemaParam.apply {
                val mapParam: MutableMap<Any?, Any?> = this as MutableMap<Any?, Any?>
                // A list such as ["", "a", "b"] becomes "/a/b". A non-List p3 throws.
                mapParam[specificKey] = (p3 as List<*>).joinToString(File.separator)
            }
        }
    }

    class BuiltValuePutter(private val valueBuilder: (Any?) -> String?) :
        Function3<Map<*, *>, String, Any?, Any?> {
        override fun invoke(schemaParam: Map<*, *>, p2: String, p3: Any?): Any? {
            return schemaParam.apply {
                val mapParam: MutableMap<Any?, Any?> = this as MutableMap<Any?, Any?>
                // When valueBuilder returns null, nothing is written and the previous entry stays.
                valueBuilder(p3)?.let { mapParam[p2] = it }
            }
        }
    }

    class SpecificBuiltPutter(
        private val valueBuilder: (Any?) -> String?,
        private val specificKey: String
    ) : Function3<Map<*, *>, String, Any?, Any?> {
        override fun invoke(schemaParam: Map<*, *>, p2: String, p3: Any?): Any? {
            return schemaParam.apply {
                val mapParam: MutableMap<Any?, Any?> = this as MutableMap<Any?, Any?>
                // Same as BuiltValuePutter, but always writes under specificKey.
                valueBuilder(p3)?.let { mapParam[specificKey] = it }
            }
        }
    }

    class ParsedValueGetter(private val valueParser: (String) -> Any?) :
        Function2<Map<*, *>, String, Any?> {
        override fun invoke(schemaParam: Map<*, *>, key: String): Any? =
            (schemaParam[key] as? String)?.let { valueParser(it) }
    }

    class SpecificParsedGetter(
        private val specificKey: String,
        private val valueParser: (String) -> Any?
    ) : Function2<Map<*, *>, String, Any?> {
        override fun invoke(schemaParam: Map<*, *>, p2: String): Any? {
            // Uses the fixed specificKey in place of p2, then parses the same way as
            // ParsedValueGetter.
            return (schemaParam[specificKey] as? String)?.let { valueParser(it) }
        }
    }
}
