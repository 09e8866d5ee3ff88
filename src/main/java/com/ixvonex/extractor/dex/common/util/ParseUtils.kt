package com.ixvonex.extractor.dex.common.util

object ParseUtils {

    /**
     * "true" or "false" in any case; anything else gives the default.
     */
    @JvmStatic
    fun parseBoolean(text: String?, default: Boolean): Boolean = when {
        "true".equals(text?.trim(), true) -> true
        "false".equals(text?.trim(), true) -> false
        else -> default
    }

    @JvmStatic
    fun parseInt(text: String?, default: Int): Int = text?.trim()?.toIntOrNull() ?: default
}
