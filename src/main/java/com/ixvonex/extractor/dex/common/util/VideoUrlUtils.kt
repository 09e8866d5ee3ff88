package com.ixvonex.extractor.dex.common.util

object VideoUrlUtils {

    /**
     * The channel URL with the tab tag as its last path segment, e.g. ".../channel/UCx" and
     * "featured" give ".../channel/UCx/featured". An empty tab tag leaves the URL as it is.
     */
    @JvmStatic
    fun buildChannelUrl(url: String, tabTag: String): String =
        if (tabTag.isEmpty()) url else url.trimEnd('/') + "/" + tabTag
}
