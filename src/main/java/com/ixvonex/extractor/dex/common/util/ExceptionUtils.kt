/*
 * Failure-reporting helpers: one renders a throwable's full stack trace as a string, the other
 * sends a tagged line through LogUtils to the host's log.
 */
package com.ixvonex.extractor.dex.common.util

import com.ixvonex.extractor.dex.utils.LogUtils
import java.io.PrintWriter
import java.io.StringWriter

object ExceptionUtils {

    @JvmStatic
    fun getStackTraceString(t: Throwable): String {
        val writer = StringWriter()
        t.printStackTrace(PrintWriter(writer))
        return writer.toString()
    }

    @JvmStatic
    fun logError(tag: String, msg: String) {
        LogUtils.logFormat("%s: %s", tag, msg)
    }
}
