/*
 * Turns a trending-tab answer into a list of videos. parseResponse picks the first tab whose
 * tabRenderer.content is not empty and passes it to parseTabVideos, which walks each section's
 * expanded shelf, parses every item with ItemParser and attaches the item's menu actions to it.
 * tabList and parseTabVideos sit in the companion object, so they can be called without a parser
 * instance. A tab has no next page, so the continuation call always gives an error, and every
 * error carries an empty list rather than null.
 */
package com.ixvonex.extractor.dex.ytb.parse.trending

import com.ixvonex.extractor.base.ytb.model.IBaseItem
import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.param.IRequestTrendingParam
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.response.ApiResponse
import com.ixvonex.extractor.dex.response.SuccessResponse
import com.ixvonex.extractor.dex.ytb.parse.ItemParser
import com.ixvonex.extractor.dex.ytb.parse.ResponseParser
import org.json.JSONArray
import org.json.JSONObject

/**
 * The videos of one trending tab: those of the tab that holds content in the answer.
 */
class TrendingTabParser : ResponseParser<IRequestTrendingParam, List<IBaseItem>>() {

    override fun parseResponse(requestParam: IRequestTrendingParam, response: String): IBaseResponse<List<IBaseItem>> {
        // A page without tabs gives an empty array, so the search below finds nothing and the
        // -120000 error is returned.
        val tabs = tabList(JSONObject(response))
        // Tabs whose tabRenderer.content is empty are skipped; only the first tab with content is
        // parsed, even if later tabs also have some.
        val tab = (0 until tabs.length()).map { tabs.getJSONObject(it) }
            .firstOrNull { JsonPathUtils.getString("tabRenderer.content", it).isNotEmpty() }
            ?: return createErrorResponse(-120000, "tab content is empty")
        return SuccessResponse(parseTabVideos(tab))
    }

    /**
     * A trending tab has no next page.
     */
    override fun parseContinuation(requestParam: IRequestTrendingParam, response: String): IBaseResponse<List<IBaseItem>> =
        createErrorResponse(-120100, "no more")

    /**
     * Errors keep an empty list as data, so a caller that reads data after an error never gets
     * null.
     */
    override fun createErrorResponse(code: Int, msg: String): IBaseResponse<List<IBaseItem>> =
        ApiResponse(code, msg, emptyList())

    companion object {
        /** The page's tabs; an empty array when it has none. */
        fun tabList(root: JSONObject): JSONArray =
            JsonPathUtils.getString("contents.twoColumnBrowseResultsRenderer.tabs", root).let {
                // A missing path comes back as text of length zero, which would not parse as JSON,
                // so it becomes an empty array instead of an exception.
                if (it.isEmpty()) JSONArray() else JSONArray(it)
            }

        /**
         * The videos of a tab's shelves, each with its menu's watch-later actions.
         */
        fun parseTabVideos(tab: JSONObject): List<IBaseItem> {
            val videos = ArrayList<IBaseItem>()
            // JsonPathUtils gives the sections as JSON text, which is parsed again into an array
            // below; no sections means an empty list.
            val sections = JsonPathUtils.getString("tabRenderer.content.sectionListRenderer.contents", tab)
            if (sections.isEmpty()) return videos
            val sectionArray = JSONArray(sections)
            for (i in 0 until sectionArray.length()) {
                // itemSectionRenderer.contents is an array, and JsonPathUtils searches its
                // elements for the rest of the path, so no index is needed to reach the shelf.
                val items = JsonPathUtils.getString(
                    "itemSectionRenderer.contents.shelfRenderer.content.expandedShelfContentsRenderer.items",
                    sectionArray.getJSONObject(i)
                )
                if (items.isEmpty()) continue
                val itemArray = JSONArray(items)
                for (j in 0 until itemArray.length()) {
                    val item = itemArray.getJSONObject(j)
                    // An item that ItemParser cannot turn into a video gives null and is dropped,
                    // so the result can be shorter than the shelf.
                    val video = ItemParser.parseVideoItem(item) ?: continue
                    // The menu is read from the raw item, not from the parsed video, and its
                    // watch-later actions are set on the video before it is added.
                    ItemParser.parseMenuItems(video, JsonPathUtils.getString("videoRenderer.menu.menuRenderer.items", item))
                    videos.add(video)
                }
            }
            return videos
        }
    }
}
