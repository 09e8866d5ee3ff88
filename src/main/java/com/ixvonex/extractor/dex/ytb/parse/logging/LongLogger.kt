/*
 * Logs a long string in consecutive 3000-character pieces through LogUtils, then logs msg once as
 * a LogMessage.
 */
package com.ixvonex.extractor.dex.ytb.parse.logging

import com.ixvonex.extractor.dex.utils.LogUtils

/**
 * 本工具类用于打印超长数据
 */
class LongLogger {

    fun logLarge(response: String, msg: String) {
        val maxSize = 3000
        var i = 0
        while (i < response.length) {
            // The last piece is cut off at the string's end, so 7000 characters log as 0–3000,
            // 3000–6000 and 6000–7000; an empty string logs only msg.
            var end = i + maxSize
            if (end > response.length) {
                end = response.length
            }
            val substring = response.substring(i, end)
            LogUtils.Companion.logFormat("%s", substring)
            i += maxSize
        }
        LogUtils.Companion.logMessage(LogMessage(msg))
    }

    companion object

}
