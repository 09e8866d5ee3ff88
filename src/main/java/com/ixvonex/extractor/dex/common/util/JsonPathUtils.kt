package com.ixvonex.extractor.dex.common.util

import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads a value at a dotted path such as "a.b.c". Where an array is met on the way, the first
 * element that holds the next key is taken. A string comes back as is; an object, array, number
 * or boolean as its JSON text; anything missing gives "".
 */
object JsonPathUtils {

    @JvmStatic
    fun getString(path: String, json: Any?): String {
        var current: Any? = json
        for (key in path.split(".")) {
            current = when (current) {
                is JSONObject -> current.opt(key)
                is JSONArray -> firstHolding(current, key)
                else -> null
            }
            if (current == null || current == JSONObject.NULL) return ""
        }
        return current.toString()
    }

    /**
     * The same lookup, started on an array.
     */
    @JvmStatic
    fun getStringByPathFromArray(path: String, array: JSONArray?): String = getString(path, array)

    private fun firstHolding(array: JSONArray, key: String): Any? {
        for (i in 0 until array.length()) {
            val element = array.optJSONObject(i)
            if (element != null && element.has(key)) return element.opt(key)
        }
        return null
    }
}
