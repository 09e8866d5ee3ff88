package com.ixvonex.extractor.dex.common.util

object PlaylistIdUtils {

    /**
     * The "list" query value of a playlist or watch URL, e.g. "PLabc" from
     * "https://www.youtube.com/playlist?list=PLabc"; "" when there is none.
     */
    @JvmStatic
    fun getPlaylistId(url: String): String {
        val query = url.substringAfter('?', "")
        return query.split('&').firstOrNull { it.startsWith("list=") }?.substringAfter('=') ?: ""
    }
}
