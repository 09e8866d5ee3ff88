/*
 * Parses the browse response of a channel's channels tab into a ChannelChannelInfo. It takes the
 * first tab whose endpoint URL ends with "/channels", reads that tab's content-type filter and
 * sort menu, and collects channel items from its grid. Only when the grid yields no item does it
 * fall back to parseShelves, which walks the section list and passes each shelfRenderer to
 * parseShelf. Every error response carries a new ChannelChannelInfo built by createErrorResponse,
 * and parseContinuation returns an error for any input.
 */
package com.ixvonex.extractor.dex.ytb.parse.channel.channels

import android.text.TextUtils
import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.IChannelItem
import com.ixvonex.extractor.base.ytb.model.channel.IChannelShelfInfo
import com.ixvonex.extractor.base.ytb.model.channel.tab_channel.IChannelChannelInfo
import com.ixvonex.extractor.base.ytb.model.param.channel.IRequestChannelTabParam
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.response.ApiResponse
import com.ixvonex.extractor.dex.response.SuccessResponse
import com.ixvonex.extractor.dex.ytb.parse.ItemParser
import com.ixvonex.extractor.dex.ytb.parse.ResponseParser
import com.ixvonex.extractor.dex.ytb.parse.bean.channel.ChannelShelfInfo
import com.ixvonex.extractor.dex.ytb.parse.bean.channel.ChannelSortInfo
import com.ixvonex.extractor.dex.ytb.parse.bean.channel.tab_channel.ChannelChannelInfo
import org.json.JSONArray
import org.json.JSONObject

class ChannelChannelParser :
    ResponseParser<IRequestChannelTabParam, IChannelChannelInfo>() {

    /**
     * Keeps array order and drops entries that ItemParser.parseChannel rejects, so an empty array
     * gives an empty list.
     */
    private fun parseItems(contentArray: JSONArray): MutableList<IChannelItem> {
        val items = mutableListOf<IChannelItem>()
        for (i in 0 until contentArray.length()) {
            // getJSONObject throws JSONException when an element is not an object, so a single
            // non-object entry aborts the whole list rather than being skipped.
            val itemObject = contentArray.getJSONObject(i)
            val item = ItemParser.parseChannel(itemObject)
            if (item != null) {
                items.add(item)
            }
        }
        return items
    }

    /**
     * Keeps section order. A section with no itemSectionRenderer.contents.shelfRenderer, or whose
     * shelf parseShelf returns null, is skipped, and a missing contents path gives an empty list.
     */
    private fun parseShelves(rootObject: JSONObject): List<IChannelShelfInfo> {
        val shelves = mutableListOf<IChannelShelfInfo>()
        val shelfListJson =
            JsonPathUtils.getString(
                "tabRenderer.content.sectionListRenderer.contents",
                rootObject
            )
        if (!TextUtils.isEmpty(shelfListJson)) {
            val shelfArray = JSONArray(shelfListJson)
            for (i in 0 until shelfArray.length()) {
                val itemObject = shelfArray.getJSONObject(i)
                val shelfObject =
                    JsonPathUtils.getString(
                        "itemSectionRenderer.contents.shelfRenderer",
                        itemObject
                    )
                if (!TextUtils.isEmpty(shelfObject)) {
                    val shelfInfo = parseShelf(JSONObject(shelfObject))
                    if (shelfInfo != null) {
                        shelves.add(shelfInfo)
                    }
                }
            }
        }
        return shelves
    }

    /**
     * Returns null unless at least one gridChannelRenderer entry parses into an item, so a
     * non-null shelf always has a non-empty itemList and infoType "channel". Title, subtitle and
     * endpoint fields are read before that check, whether or not they end up being used.
     */
    private fun parseShelf(rootObject: JSONObject): IChannelShelfInfo? {
        var shelfInfo: ChannelShelfInfo? = null
        val runs = JsonPathUtils.getString("title.runs", rootObject)
        val title = ItemParser.parseRunsText(runs)
        val subtitle = JsonPathUtils.getString("subtitle.simpleText", rootObject)
        val clickTrackingParams =
            JsonPathUtils.getString("endpoint.clickTrackingParams", rootObject)
        val url = JsonPathUtils.getString(
            "endpoint.commandMetadata.webCommandMetadata.url",
            rootObject
        )
        val apiUrl = JsonPathUtils.getString(
            "endpoint.commandMetadata.webCommandMetadata.apiUrl",
            rootObject
        )
        val browseId = JsonPathUtils.getString("endpoint.browseEndpoint.browseId", rootObject)
        val contentObject = JsonPathUtils.getString("content.horizontalListRenderer.items", rootObject)
        val items = mutableListOf<IChannelItem>()
        var infoType = ""
        if (!TextUtils.isEmpty(contentObject)) {
            val itemArray = JSONArray(contentObject)
            // Entries without a gridChannelRenderer string are ignored. ItemParser.parseChannel is
            // handed the whole entry, not just the renderer.
            for (j in 0 until itemArray.length()) {
                val itemObject = itemArray.getJSONObject(j)
                val gridChannelRenderer =
                    JsonPathUtils.getString("gridChannelRenderer", itemObject)
                if (!TextUtils.isEmpty(gridChannelRenderer)) {
                    //目前只有 channel 类型
                    infoType = "channel"
                    val item = ItemParser.parseChannel(itemObject)
                    if (item != null) {
                        items.add(item)
                    }
                }
            }
        }
        if (items.isNotEmpty()) {
            shelfInfo = ChannelShelfInfo().apply {
                this.title = title
                this.subTitle = subtitle
                this.infoType = infoType
                // actionType is the fixed string "playlist" for every shelf, whatever its items
                // are.
                this.actionType = "playlist"
                this.clickTrackingParams = clickTrackingParams
                this.url = url
                this.apiUrl = apiUrl
                this.browseId = browseId
                this.itemList = items
            }
        }
        return shelfInfo
    }

    override fun createErrorResponse(code: Int, msg: String): IBaseResponse<IChannelChannelInfo> {
        return ApiResponse(code, msg, ChannelChannelInfo())
    }

    override fun parseResponse(
        param: IRequestChannelTabParam,
        response: String
    ): IBaseResponse<IChannelChannelInfo> {
        val contents =
            JsonPathUtils.getString(
                "contents.twoColumnBrowseResultsRenderer.tabs",
                JSONObject(response)
            )
        // A missing tabs path and an empty tabs array both give -240002, while -240003 at the end
        // means tabs exist but none of them is the channels tab.
        if (TextUtils.isEmpty(contents)) {
            return createErrorResponse(-240002, "content is empty!")
        }
        val contentArray = JSONArray(contents)
        if (contentArray.length() == 0) {
            return createErrorResponse(-240002, "content is empty!")
        }
        // Returns on the first match. For tabs whose URLs end in "/videos", "/channels" and
        // "/channels", only the second tab is parsed and the third is never read.
        for (i in 0 until contentArray.length()) {
            val rootObject = contentArray.getJSONObject(i)
            val url = JsonPathUtils.getString(
                "tabRenderer.endpoint.commandMetadata.webCommandMetadata.url",
                rootObject
            )
            if (url.endsWith("/channels")) {
                val channelInfo = ChannelChannelInfo()
                val filterJson =
                    JsonPathUtils.getString(
                        "tabRenderer.content.sectionListRenderer.subMenu.channelSubMenuRenderer.contentTypeSubMenuItems",
                        rootObject
                    )
                // ItemParser.parseTabInfoList receives the raw string from JsonPathUtils, which
                // may be empty when the tab has no content-type submenu.
                val filter = ItemParser.parseTabInfoList(filterJson)
                val sortObject =
                    JsonPathUtils.getString(
                        "tabRenderer.content.sectionListRenderer.subMenu.channelSubMenuRenderer.sortSetting.sortFilterSubMenuRenderer",
                        rootObject
                    )
                val sortInfo = ChannelSortInfo()
                // sortInfo keeps its default values when the sort renderer is absent or its
                // subMenuItems parse to an empty list, because title and item are set only
                // together.
                if (sortObject.isNotEmpty()) {
                    val jsonObject = JSONObject(sortObject)
                    val subMenuItems = jsonObject.optString("subMenuItems")
                    val sortItems = ItemParser.parseTabInfoList(subMenuItems)
                    if (!sortItems.isEmpty()) {
                        sortInfo.title = jsonObject.optString("title")
                        sortInfo.item = sortItems
                    }
                }
                val itemList = mutableListOf<IChannelItem>()
                val gridItems =
                    JsonPathUtils.getString(
                        "tabRenderer.content.sectionListRenderer.contents.itemSectionRenderer.contents.gridRenderer.items",
                        rootObject
                    )
                // Grid items sit under a single itemSectionRenderer path. If that path yields
                // nothing, itemList stays empty and the shelf fallback below runs.
                if (!TextUtils.isEmpty(gridItems)) {
                    itemList.addAll(parseItems(JSONArray(gridItems)))
                }
                val shelfList = mutableListOf<IChannelShelfInfo>()
                // Grid and shelves are exclusive. A response holding both returns grid items with
                // an empty shelfList, and one holding neither still succeeds, with both lists
                // empty.
                if (itemList.isEmpty()) {
                    val shelves = parseShelves(rootObject)
                    shelfList.addAll(shelves)
                }
                channelInfo.apply {
                    this.filter = filter
                    this.sort = sortInfo
                    this.itemList = itemList
                    this.shelfList = shelfList
                }
                return SuccessResponse(
                    channelInfo
                )
            }
        }
        return createErrorResponse(-240003, "content is empty")
    }

    /**
     * No continuation is parsed here; every response, whatever its content, becomes error -240103
     * with an empty ChannelChannelInfo.
     */
    override fun parseContinuation(
        requestParam: IRequestChannelTabParam,
        response: String
    ): IBaseResponse<IChannelChannelInfo> {
        return createErrorResponse(-240103, "content is empty")
    }
}
