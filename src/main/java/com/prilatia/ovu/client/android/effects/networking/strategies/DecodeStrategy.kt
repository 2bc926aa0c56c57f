/*
 * Decodes response bodies shaped as a JSON object with "code", "msg" and "data". parse checks that
 * envelope first and throws on malformed JSON or a nonzero code. decodeModel, decodeList and
 * decode then read "data" as one value, an array, or not at all.
 */
package com.prilatia.ovu.client.android.effects.networking.strategies

import com.beust.klaxon.JsonObject
import com.beust.klaxon.JsonValue
import com.beust.klaxon.Klaxon
import com.beust.klaxon.KlaxonException
import com.beust.klaxon.Parser
import com.prilatia.ovu.client.android.effects.networking.errors.NetworkingError

class DecodeStrategy {
    inline fun<reified T> decodeModel(json: String): T {
        val dict = parse(json = json)

        // Primitive types are read straight from "data"; a missing or mismatched value gives null
        // and thus CantParsJson.
        return when {
            T::class == String::class      -> dict.string("data") as? T
            T::class == Int::class         -> dict.int("data") as? T
            T::class == Long::class        -> dict.long("data") as? T
            T::class == java.math.BigInteger::class -> dict.bigInt("data") as? T
            T::class == Double::class      -> dict.double("data") as? T
            T::class == Float::class       -> dict.float("data") as? T
            T::class == Boolean::class     -> dict.boolean("data") as? T
            else -> {
                // Any other T needs "data" to be a JSON object, decoded by Klaxon; a null result
                // also becomes CantParsJson.
                dict.obj("data")?.let { d -> Klaxon().parseFromJsonObject<T>(d) }
            }
        } ?: throw NetworkingError.CantParsJson(json)
    }

    inline fun<reified T> decodeList(json: String): List<T> {
        // As in decodeModel, parse checks code and msg first. A missing "data" array throws
        // CantParsJson.
        val dict = parse(json = json)
        val array = dict.array<Any?>("data") ?: throw NetworkingError.CantParsJson(json)

        val klaxon = Klaxon()
        return array.map { element ->
            //* 判断元素类型，其中任何一种都可以
            when (element) {
                //* 1. 判断当数组元素为 JSON 块
                is JsonObject -> klaxon.parseFromJsonObject<T>(element)
                        ?: throw KlaxonException("Couldn't convert $element")
                // Null elements throw KlaxonException, not a NetworkingError, so callers see a
                // different error type.
                null          -> throw KlaxonException("Couldn't convert $element")

                //* 2. 其他类型的数组元素，使用对应的转换器
                else -> klaxon.findConverterFromClass(T::class.java, null).fromJson(JsonValue(element, null, null, klaxon)) as T
            }
        }
    }

    fun decode(json: String) {
        parse(json = json)
    }

    fun parse(json: String): JsonObject {
        // Any parser exception, or a root that is not an object such as a top-level array, becomes
        // CantParsJson.
        val dict = runCatching { Parser().parse(StringBuilder(json)) }.getOrNull()
                as? JsonObject ?: throw NetworkingError.CantParsJson(json)

        //* 4. 判断 错误定义
        val code = dict.string("code")
        val msg = dict.string("msg")

        val codeValue = code?.toIntOrNull()
        // Example: {"code":"0","msg":"ok"} passes; a non-numeric code or a missing msg is treated
        // as unparseable.
        if (codeValue == null || msg == null) throw NetworkingError.CantParsJson(json)

        //* 抛出 code 和 描述
        if (codeValue != 0) throw NetworkingError.ResponesError(code = code.toString(), msg = msg)

        return dict
    }
}
