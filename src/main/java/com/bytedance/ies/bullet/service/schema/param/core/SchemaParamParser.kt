/*
 * Registers, once when the object is first used, a parser and a builder on each of five
 * ParamTypeImpl converters for three carriers: Uri query strings, Maps and Bundles. A parser looks
 * up a key in its carrier and turns the raw value into a ParsedColor or an enum, giving null when
 * the key is absent. A builder casts the value to its converter's type, writes it under the key
 * and returns the same carrier. Color text goes through parseColorValue, which turns a named color
 * or a 3-, 6- or 8-digit hex string into an ARGB int, or -2 when it cannot.
 */
package com.bytedance.ies.bullet.service.schema.param.core

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import com.bytedance.ies.bullet.service.schema.query.getQueryParameterSafely

object SchemaParamParser {
    /**
     * One converter per parameter type; the only state the object holds, filled in by the init
     * block and used by callers afterwards.
     */
    private val colorConverter = ParamTypeImpl(ParsedColor::class.java)
    private val topBarTypeConverter = ParamTypeImpl(TopBarType::class.java)
    private val navBtnTypeConverter = ParamTypeImpl(NavBtnType::class.java)
    private val statusFontModeConverter = ParamTypeImpl(StatusFontMode::class.java)
    private val outAnimationTypeConverter = ParamTypeImpl(OutAnimationType::class.java)

    /**
     * The three passes touch different carrier classes, so their order does not matter, but all
     * must finish before any converter is used.
     */
    init {
        this.registerUriConverters()
        this.registerMapConverters()
        this.registerBundleConverters()
    }

    private fun registerUriConverters() {
        // getQueryParameterSafely returning null skips parseColorValue, so a missing key yields
        // null rather than ParsedColor(-2).
        colorConverter.addParser(Uri::class.java) { uri: Uri, key: String ->
            uri.getQueryParameterSafely(key)?.parseColorValue()
        }
        // The cast means any value that is not a ParsedColor throws ClassCastException; the
        // builder is returned so calls can chain.
        colorConverter.addBuilder(Uri.Builder::class.java) { builder: Uri.Builder, key: String, value: Any? ->
            (value as ParsedColor).color.toString()?.let {
                builder.appendQueryParameter(
                    key,
                    it
                )
            }
            builder
        }

        // fromString decides how unknown text is handled; this lambda only guards the missing-key
        // case.
        topBarTypeConverter.addParser(Uri::class.java) { uri: Uri, key: String ->
            uri.getQueryParameterSafely(key)?.run { TopBarType.fromString(this) }
        }
        // VALUE is written as text, so the Uri parser above reads it back through fromString.
        topBarTypeConverter.addBuilder(Uri.Builder::class.java) { builder: Uri.Builder, key: String, value: Any? ->
            (value as TopBarType).VALUE.toString()?.let {
                builder.appendQueryParameter(
                    key,
                    it
                )
            }
            builder
        }
        navBtnTypeConverter.addParser(Uri::class.java) { uri: Uri, key: String ->
            uri.getQueryParameterSafely(key)?.run { NavBtnType.fromString(this) }
        }
        // A null VALUE leaves the key out of the query instead of writing an empty parameter.
        navBtnTypeConverter.addBuilder(Uri.Builder::class.java) { builder: Uri.Builder, key: String, value: Any? ->
            (value as NavBtnType).VALUE?.let { builder.appendQueryParameter(key, it) }
            builder
        }
        statusFontModeConverter.addParser(Uri::class.java) { uri: Uri, key: String ->
            uri.getQueryParameterSafely(key)?.run { StatusFontMode.fromString(this) }
        }
        statusFontModeConverter.addBuilder(Uri.Builder::class.java) { builder: Uri.Builder, key: String, value: Any? ->
            (value as StatusFontMode).VALUE?.let { builder.appendQueryParameter(key, it) }
            builder
        }
        outAnimationTypeConverter.addParser(Uri::class.java) { uri: Uri, key: String ->
            uri.getQueryParameterSafely(key)?.run { OutAnimationType.fromString(this) }
        }
        outAnimationTypeConverter.addBuilder(Uri.Builder::class.java) { builder: Uri.Builder, key: String, value: Any? ->
            (value as OutAnimationType).VALUE?.let { builder.appendQueryParameter(key, it) }
            builder
        }
    }

    private fun registerMapConverters() {
        // The as? cast makes a non-String value, such as a number stored under the key, parse as
        // null rather than throw.
        colorConverter.addParser(Map::class.java) { map, key: String ->
            (map[key] as? String)?.parseColorValue()
        }
        // put writes into the caller's own map, so the map passed as builder must accept writes.
        colorConverter.addBuilder(Map::class.java) { builder: Map<*, *>, key: String, value: Any? ->
            val map = builder as MutableMap<String, String>
            (value as ParsedColor).color.toString()?.let {
                map.put(
                    key,
                    it
                )
            }
            map
        }
        topBarTypeConverter.addParser(
            Map::class.java
        ) { map, key: String ->
            (map[key] as? String)?.run { TopBarType.fromString(this) }
        }
        topBarTypeConverter.addBuilder(Map::class.java) { builder: Map<*, *>, key: String, value: Any? ->
            val map = builder as MutableMap<String, String>
            (value as TopBarType).VALUE.toString()?.let {
                map.put(
                    key,
                    it
                )
            }
            map
        }
        navBtnTypeConverter.addParser(Map::class.java) { map, key: String ->
            (map[key] as? String)?.run { NavBtnType.fromString(this) }
        }
        navBtnTypeConverter.addBuilder(Map::class.java) { builder: Map<*, *>, key: String, value: Any? ->
            val map = builder as MutableMap<String, String>
            (value as NavBtnType).VALUE?.let { map.put(key, it) }
            map
        }
        statusFontModeConverter.addParser(Map::class.java) { map, key: String ->
            (map[key] as? String)?.run { StatusFontMode.fromString(this) }
        }
        statusFontModeConverter.addBuilder(Map::class.java) { builder: Map<*, *>, key: String, value: Any? ->
            val map = builder as MutableMap<String, String>
            (value as StatusFontMode).VALUE?.let { map.put(key, it) }
            map
        }
        outAnimationTypeConverter.addParser(Map::class.java) { map, key: String ->
            (map[key] as? String)?.run { OutAnimationType.fromString(this) }
        }
        outAnimationTypeConverter.addBuilder(Map::class.java) { builder: Map<*, *>, key: String, value: Any? ->
            val map = builder as MutableMap<String, String>
            (value as OutAnimationType).VALUE?.let { map.put(key, it) }
            map
        }
    }

    private fun registerBundleConverters() {
        // containsKey keeps a missing key at null; getString also returns null when the stored
        // value is not a String.
        colorConverter.addParser(Bundle::class.java) { bundle: Bundle, key: String ->
            (if (bundle.containsKey(key)) bundle.getString(key) else null)?.parseColorValue()
        }
        colorConverter.addBuilder(Bundle::class.java) { builder: Bundle, key: String, value: Any? ->
            builder.putString(key, (value as ParsedColor).color.toString())
            builder
        }

        // Unlike the Uri and Map paths, TopBarType travels through a Bundle as an Int, matching
        // the putInt in the builder below.
        topBarTypeConverter.addParser(Bundle::class.java) { bundle: Bundle, key: String ->
            if (bundle.containsKey(key)) TopBarType.fromIntValue(bundle.getInt(key)) else null
        }
        topBarTypeConverter.addBuilder(Bundle::class.java) { builder: Bundle, key: String, value: Any? ->
            builder.putInt(key, (value as TopBarType).VALUE)
            builder
        }

        navBtnTypeConverter.addParser(Bundle::class.java) { bundle: Bundle, key: String ->
            (if (bundle.containsKey(key)) bundle.getString(key) else null)?.run { NavBtnType.fromString(this) }
        }
        // putString accepts a null VALUE, so the key is still written here, unlike in the Uri and
        // Map builders.
        navBtnTypeConverter.addBuilder(Bundle::class.java) { builder: Bundle, key: String, value: Any? ->
            builder.putString(key, (value as NavBtnType).VALUE)
            builder
        }
        statusFontModeConverter.addParser(Bundle::class.java) { bundle: Bundle, key: String ->
            (if (bundle.containsKey(key)) bundle.getString(key) else null)?.run { StatusFontMode.fromString(this) }
        }
        statusFontModeConverter.addBuilder(Bundle::class.java) { builder: Bundle, key: String, value: Any? ->
            builder.putString(key, (value as StatusFontMode).VALUE)
            builder
        }
        outAnimationTypeConverter.addParser(Bundle::class.java) { bundle: Bundle, key: String ->
            (if (bundle.containsKey(key)) bundle.getString(key) else null)?.run {
                OutAnimationType.fromString(
                    this
                )
            }
        }
        outAnimationTypeConverter.addBuilder(Bundle::class.java) { builder: Bundle, key: String, value: Any? ->
            builder.putString(key, (value as OutAnimationType).VALUE)
            builder
        }
    }

    /**
     * 尝试将用户传入的色值转换为[android.graphics.Color]可以识别的类型。
     * 例如，支持的色值有：white、black、transparent、#f00、#AAF000 等。
     * 无法解析时返回色值为 -2 的结果。
     */
    private fun String.parseColorValue(): ParsedColor {

        // Color.parseColor throws on text that is not valid hex, such as "#zzz"; the catch turns
        // that into the same -2 result as an unsupported length.
        return try {
            // Named colors are matched exactly and case-sensitively, so "White" goes on to the hex
            // branch, where its length of 5 gives -2.
            when {
                // 特殊值直接交给Android原生解析
                this in namedColors.keys -> Color.parseColor(namedColors.getValue(this))
                // #RGB，#RRGGBB，#RRGGBBAA，截掉开头的“#”
                else -> {
                    var color = this
                    // Only one leading "#" is dropped; "##fff" becomes "#fff", which still has a
                    // "#" inside, so Color.parseColor throws and the catch returns -2.
                    if (startsWith("#")) {
                        color = color.drop(1)
                    }
                    when (color.length) {
                        // "#f00" becomes "f00", expands to "FFff0000", and parses as opaque red.
                        3 -> Color.parseColor("#${expandShortHex(color)}")
                        // Six digits carry no alpha, so "FF" is put in front to make the color
                        // opaque: "AAF000" becomes "#FFAAF000".
                        6 -> Color.parseColor("#FF${color}")
                        // Eight digits are read as RRGGBBAA and rotated to AARRGGBB before
                        // Color.parseColor sees them.
                        8 -> Color.parseColor("#${toArgbHex(color)}")
                        else -> -2
                    }
                }
            }.let { ParsedColor(it) }
        } catch (ignored: Exception) {
            // Also reached when Color.parseColor rejects a named-color entry, though the three
            // entries below are all valid ARGB strings.
            ParsedColor(-2)
        }
    }


    /**
     * RGB扩张为FFRRGGBB的格式。
     */
    private fun expandShortHex(target: String): String {
        // "abc" gives "FFaabbcc"; the length check means any other input is returned unchanged.
        return if (target.length == 3) {
            "FF" + target[0] + target[0] + target[1] + target[1] + target[2] + target[2]
        } else {
            target
        }
    }

    /**
     * RRGGBBAA转换为AARRGGBB的格式。
     */
    private fun toArgbHex(rrggbbaa: String): String {
        return if (rrggbbaa.length == 8) {
            // The last two characters, the alpha, move to the front: "11223344" becomes
            // "44112233".
            rrggbbaa.takeLast(2) + rrggbbaa.dropLast(2)
        } else {
            rrggbbaa
        }
    }

    /**
     * Initialized after the init block runs, which works because only parseColorValue reads it and
     * the registrations in init never call that function.
     */
    private val namedColors = mapOf(
        "white" to "#FFFFFFFF",
        "black" to "#FF000000",
        "transparent" to "#00000000"
    )
}
