package com.ixvonex.extractor.dex.common.util

import org.json.JSONException
import org.json.JSONObject

object HotFixStringUtils {

    /**
     * Cuts the JSON object that follows the marker in an HTML page (for example
     * "var ytInitialData = "). Braces inside strings are skipped. Null when the marker or a whole
     * object after it is missing.
     */
    @JvmStatic
    fun extractJson(html: String, marker: String): JSONObject? {
        val markerIndex = html.indexOf(marker)
        if (markerIndex < 0) return null
        val start = html.indexOf('{', markerIndex + marker.length)
        if (start < 0) return null
        var depth = 0
        var inString = false
        var i = start
        while (i < html.length) {
            val c = html[i]
            if (inString) {
                if (c == '\\') i++ else if (c == '"') inString = false
            } else if (c == '"') {
                inString = true
            } else if (c == '{') {
                depth++
            } else if (c == '}' && --depth == 0) {
                return try {
                    JSONObject(html.substring(start, i + 1))
                } catch (e: JSONException) {
                    null
                }
            }
            i++
        }
        return null
    }
}
