package com.ixvonex.extractor.dex.common.util

object VideoUrlUtils {

    /**
     * The channel URL with the tab tag as its last path segment, e.g. ".../channel/UCx" and
     * "featured" give ".../channel/UCx/featured". An empty tab tag leaves the URL as it is.
     */
    @JvmStatic
    fun buildChannelUrl(url: String, tabTag: String): String =
        if (tabTag.isEmpty()) url else url.trimEnd('/') + "/" + tabTag

    /**
     * The comment list's URL: the video's watch URL with the tab tag as its fragment, e.g.
     * ".../watch?v=v1" and "comments" give ".../watch?v=v1#comments"; a URL built before keeps its
     * watch URL and takes the new tag. The watch URL (the part before "#") keys the first comments
     * token the watch page stored; the whole comment URL keys the tokens of the list's later pages.
     */
    @JvmStatic
    fun buildCommentUrl(url: String, tabTag: String): String = url.substringBefore('#') + "#" + tabTag
}
