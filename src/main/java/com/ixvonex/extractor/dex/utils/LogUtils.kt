package com.ixvonex.extractor.dex.utils

import com.ixvonex.extractor.dex.ytb.parse.ParseConfig
import com.ixvonex.extractor.dex.ytb.parse.logging.LogMessage

/**
 * Sends this code's log lines to the host's log hook, while logging is on.
 */
class LogUtils {
    companion object {
        @JvmStatic
        @Volatile
        var enabled = true

        @JvmStatic
        fun logMessage(message: LogMessage) {
            if (enabled) ParseConfig.log?.log(message.msg)
        }

        @JvmStatic
        fun logFormat(format: String, vararg args: Any?) {
            logMessage(LogMessage(String.format(format, *args)))
        }
    }
}
