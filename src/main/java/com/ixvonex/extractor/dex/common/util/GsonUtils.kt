/*
 * One shared default Gson instance turns beans into JSON text and back for the parsers.
 */
package com.ixvonex.extractor.dex.common.util

import com.google.gson.Gson

object GsonUtils {
    private val gson = Gson()

    @JvmStatic
    fun <T> fromJson(json: String, clazz: Class<T>): T = gson.fromJson(json, clazz)

    @JvmStatic
    fun toJson(value: Any?): String = gson.toJson(value)
}
