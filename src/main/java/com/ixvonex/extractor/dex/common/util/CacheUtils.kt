package com.ixvonex.extractor.dex.common.util

/**
 * Values kept for the life of the loaded plug-in, such as the account's channel state under
 * "channel_info_ua_key".
 */
object CacheUtils {
    private val cache = HashMap<String, String>()

    @JvmStatic
    fun getString(key: String): String = synchronized(cache) { cache[key] ?: "" }

    @JvmStatic
    fun put(key: String, value: String) {
        synchronized(cache) { cache[key] = value }
    }
}
