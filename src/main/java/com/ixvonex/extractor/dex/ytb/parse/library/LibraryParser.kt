/*
 * Reads the section list from the library page's tab and turns each section's shelfRenderer into a
 * ChannelShelfInfo holding a mixed list of video and playlist items, then wraps the shelves in a
 * Library. Only the first page is parsed. The continuation path and every error return an error
 * code with an empty Library.
 */
package com.ixvonex.extractor.dex.ytb.parse.library

import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.ILibrary
import com.ixvonex.extractor.base.ytb.model.param.IRequestLibraryParam
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.response.ApiResponse
import com.ixvonex.extractor.dex.response.SuccessResponse
import com.ixvonex.extractor.dex.ytb.parse.ItemParser
import com.ixvonex.extractor.dex.ytb.parse.ResponseParser
import com.ixvonex.extractor.dex.ytb.parse.bean.channel.ChannelShelfInfo
import com.ixvonex.extractor.dex.ytb.parse.bean.library.Library
import org.json.JSONArray
import org.json.JSONObject

/**
 * The library page: each section's shelf with its title, the browse endpoint of its full list and
 * its videos or playlists. Sections without a shelf are skipped.
 */
class LibraryParser : ResponseParser<IRequestLibraryParam, ILibrary>() {

    override fun parseResponse(requestParam: IRequestLibraryParam, response: String): IBaseResponse<ILibrary> {
        val contents = JsonPathUtils.getString(
            "contents.twoColumnBrowseResultsRenderer.tabs.tabRenderer.content.sectionListRenderer.contents",
            JSONObject(response)
        )
        // A missing contents path gives error -130000, while a present but empty array gives
        // success with no shelves.
        if (contents.isEmpty()) {
            return createErrorResponse(-130000, "contents is empty")
        }
        val sections = JSONArray(contents)
        val shelfList = ArrayList<ChannelShelfInfo>()
        for (i in 0 until sections.length()) {
            val shelfJson = JsonPathUtils.getString("itemSectionRenderer.contents.shelfRenderer", sections.getJSONObject(i))
            if (shelfJson.isEmpty()) continue
            val shelf = JSONObject(shelfJson)
            val itemList = ArrayList<Any>()
            val items = JsonPathUtils.getString("content.gridRenderer.items", shelf)
            // A shelf with no grid items is still added, with an empty item list.
            if (items.isNotEmpty()) {
                val itemArray = JSONArray(items)
                for (j in 0 until itemArray.length()) {
                    // Each item is tried as a video first, then as a playlist. One that is neither
                    // is dropped, and because both kinds share one list it is typed Any.
                    val item = itemArray.getJSONObject(j)
                    (ItemParser.parseVideoItem(item) ?: ItemParser.parsePlaylist(item))?.let { itemList.add(it) }
                }
            }
            shelfList.add(ChannelShelfInfo().apply {
                title = ItemParser.parseRunsText(JsonPathUtils.getString("title.runs", shelf))
                // The URL, browseId and tracking params of the shelf's endpoint are kept so the
                // shelf's full list can be browsed.
                url = JsonPathUtils.getString("endpoint.commandMetadata.webCommandMetadata.url", shelf)
                browseId = JsonPathUtils.getString("endpoint.browseEndpoint.browseId", shelf)
                clickTrackingParams = JsonPathUtils.getString("endpoint.clickTrackingParams", shelf)
                this.itemList = itemList
            })
        }
        return SuccessResponse(Library().apply { this.shelfList = shelfList })
    }

    /**
     * The library page has no next page.
     */
    override fun parseContinuation(requestParam: IRequestLibraryParam, response: String): IBaseResponse<ILibrary> =
        createErrorResponse(-130100, "no more")

    /**
     * Error data is an empty Library rather than null.
     */
    override fun createErrorResponse(code: Int, msg: String): IBaseResponse<ILibrary> =
        ApiResponse(code, msg, Library())
}
