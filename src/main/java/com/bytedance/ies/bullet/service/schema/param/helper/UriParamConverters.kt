/*
 * Converts typed values to and from parts of an Android Uri. Each reader takes a Uri and a key,
 * and returns a value parsed from that key's query parameter, or from the authority or path, where
 * the key is ignored. Each writer takes a Uri.Builder, a key and a value, sets or appends the
 * matching part, and returns the same builder so that calls can chain. Paired readers and writers
 * share an encoding: booleans as "1"/"0", lists joined by commas, and numbers through toString.
 */
package com.bytedance.ies.bullet.service.schema.param.helper

import android.net.Uri
import com.bytedance.ies.bullet.service.schema.query.getQueryParameterSafely

class UriParamConverters {

    /**
     * Ignores the key and returns the whole authority, or null if the Uri has none.
     */
    object AuthorityReader : (Uri, String) -> String? {
        override fun invoke(p1: Uri, p2: String): String? {
            return p1.authority
        }
    }

    object AuthorityWriter : (Uri.Builder, String, String) -> Uri.Builder {
        override fun invoke(p1: Uri.Builder, p2: String, p3: String): Uri.Builder = p1.apply {
            authority(p3)
        }
    }

    /**
     * Returns null when the parameter is absent; only the exact text "1" reads as true, so "true"
     * or "0" both give false.
     */
    object BooleanReader : (Uri, String) -> Boolean? {
        override fun invoke(p1: Uri, p2: String): Boolean? {
            return p1.getQueryParameterSafely(p2)?.equals("1")
        }
    }

    /**
     * The value must be a Boolean, or the cast throws; true is written as "1" and false as "0",
     * matching BooleanReader.
     */
    object BooleanWriter : (Uri.Builder, String, Any?) -> Uri.Builder {
        override fun invoke(p1: Uri.Builder, p2: String, p3: Any?): Uri.Builder = p1.apply {
            p1.appendQueryParameter(p2, (p3 as Boolean).let { if (it) "1" else "0" })
        }
    }

    object DoubleReader : (Uri, String) -> Double? {
        override fun invoke(p1: Uri, p2: String): Double? {
            // Unparsable text such as "abc" yields null rather than throwing.
            return p1.getQueryParameterSafely(p2)?.toDoubleOrNull()
        }
    }

    object DoubleWriter : (Uri.Builder, String, Any?) -> Uri.Builder {
        override fun invoke(p1: Uri.Builder, p2: String, p3: Any?): Uri.Builder = p1.apply {
            // Any Number is widened, so an Int 2 is written as "2.0".
            appendQueryParameter(p2, (p3 as Number).toDouble().toString())
        }
    }

    object FirstPathSegmentReader : (Uri, String) -> String? {
        override fun invoke(p1: Uri, p2: String): String? {
            // Ignores the key; returns null for an empty path.
            return p1.pathSegments?.firstOrNull()
        }
    }


    object FloatReader : (Uri, String) -> Float? {
        override fun invoke(p1: Uri, p2: String): Float? {
            return p1.getQueryParameterSafely(p2)?.toFloatOrNull()
        }
    }

    object FloatWriter : (Uri.Builder, String, Any?) -> Uri.Builder {
        override fun invoke(p1: Uri.Builder, p2: String, p3: Any?): Uri.Builder = p1.apply {
            appendQueryParameter(p2, (p3 as Number).toFloat().toString())
        }
    }

    object IntReader : (Uri, String) -> Int? {
        override fun invoke(p1: Uri, p2: String): Int? {
            return p1.getQueryParameterSafely(p2)?.toIntOrNull()
        }
    }

    object IntWriter : (Uri.Builder, String, Any?) -> Uri.Builder {
        override fun invoke(p1: Uri.Builder, p2: String, p3: Any?): Uri.Builder = p1.apply {
            // Converting to Int truncates, so 3.7 is written as "3".
            appendQueryParameter(p2, (p3 as Number).toInt().toString())
        }
    }

    object LongReader : (Uri, String) -> Long? {
        override fun invoke(p1: Uri, p2: String): Long? {
            return p1.getQueryParameterSafely(p2)?.toLongOrNull()
        }
    }

    object LongWriter : (Uri.Builder, String, Any?) -> Uri.Builder {
        override fun invoke(p1: Uri.Builder, p2: String, p3: Any?): Uri.Builder = p1.apply {
            appendQueryParameter(p2, (p3 as Number).toLong().toString())
        }
    }

    object PathReader : (Uri, String) -> String? {
        override fun invoke(p1: Uri, p2: String): String? {
            return p1.path
        }
    }


    /**
     * Replaces the whole path with the value and ignores the key.
     */
    object PathWriter : (Uri.Builder, String, String) -> Uri.Builder {
        override fun invoke(p1: Uri.Builder, p2: String, p3: String): Uri.Builder = p1.apply {
            path(p3)
        }
    }

    // Sets the new path, then re-appends the previous path (without its leading slash) after it.
    object PathPreservingWriter : (Uri.Builder, String, String) -> Uri.Builder {
        override fun invoke(p1: Uri.Builder, p2: String, p3: String): Uri.Builder = p1.apply {
            // The Uri is built before path() runs so the old path is captured; for "/a/b" the
            // variable holds "a/b", and an empty or slash-less path gives null.
            val host = p1.build()?.encodedPath
                ?.takeIf { it.isNotEmpty() }?.takeIf { it.startsWith("/") }?.let { it.substring(1 until it.length) }
            p1.path(p3)
            // The old segments follow the new path; nothing is appended when there was no old
            // path.
            host?.takeIf { it.isNotEmpty() }?.let(p1::appendEncodedPath)
        }
    }

    object AppendPathWriter : (Uri.Builder, String, String) -> Uri.Builder {
        override fun invoke(p1: Uri.Builder, p2: String, p3: String): Uri.Builder = p1.apply {
            // Adds the value as one encoded segment after any existing path.
            p1.appendPath(p3)
        }
    }

    object LastPathSegmentReader : (Uri, String) -> String? {
        override fun invoke(p1: Uri, p2: String): String? {
            return p1.pathSegments?.lastOrNull()
        }
    }

    class ValueReader(private val valueParser: (String) -> Any?) : (Uri, String) -> Any? {
        override fun invoke(p1: Uri, p2: String): Any? {
            // valueParser runs only when the parameter is present; a missing key returns null
            // without calling it.
            return p1.getQueryParameterSafely(p2)?.let(valueParser)
        }
    }

    class ValueWriter(private val valueBuilder: (Any?) -> Any?) : (Uri.Builder, String, Any?) -> Uri.Builder {
        override fun invoke(p1: Uri.Builder, p2: String, p3: Any?): Uri.Builder = p1.apply {
            (valueBuilder(p3) as String?)?.let { p1.appendQueryParameter(p2, it) }
        }
    }

    object StringReader : (Uri, String) -> String? {
        override fun invoke(p1: Uri, p2: String): String? {
            return p1.getQueryParameterSafely(p2)
        }
    }

    class StringWriter : (Uri.Builder, String, Any?) -> Uri.Builder {
        override fun invoke(p1: Uri.Builder, p2: String, p3: Any?): Uri.Builder = p1.apply {
            (p3 as String?)?.let { appendQueryParameter(p2, it) }
        }
    }

    object StringListReader : (Uri, String) -> List<String>? {
        override fun invoke(p1: Uri, p2: String): List<String>? {
            // Empty fields are kept, so "a,,b" gives ["a", "", "b"] and an empty value gives [""].
            return p1.getQueryParameterSafely(p2)?.split(",")
        }
    }

    class StringListWriter : (Uri.Builder, String, Any?) -> Uri.Builder {
        override fun invoke(p1: Uri.Builder, p2: String, p3: Any?): Uri.Builder = p1.apply {
            // Elements are joined with their toString, so an element containing a comma splits
            // into extra items when read back.
            appendQueryParameter(p2, (p3 as List<*>).joinToString(","))
        }
    }

    object UriReader : (Uri, String) -> Uri? {
        override fun invoke(p1: Uri, p2: String): Uri? {
            // Uri.parse does not validate, so any text becomes a Uri.
            return p1.getQueryParameterSafely(p2)?.let { Uri.parse(it) }
        }
    }

    class UriWriter : (Uri.Builder, String, Any?) -> Uri.Builder {
        override fun invoke(p1: Uri.Builder, p2: String, p3: Any?): Uri.Builder = p1.apply {
            (p3 as Uri?)?.let { appendQueryParameter(p2, it.toString()) }
        }
    }

    object PathSegmentsReader : (Uri, String) -> List<String>? {
        override fun invoke(p1: Uri, p2: String): List<String>? {
            return p1.pathSegments
        }
    }

    object PathSegmentsWriter : (Uri.Builder, String, List<String>) -> Uri.Builder {
        override fun invoke(p1: Uri.Builder, p2: String, p3: List<String>): Uri.Builder = p1.apply {
            // Each item is appended as its own encoded segment; an empty list leaves the path
            // unchanged.
            p3.forEach { appendPath(it) }
        }
    }
}
