/*
 * Turns a channel's browse JSON into video-tab results for the first page and for continuation
 * pages. parseResponse finds the tab whose URL ends in "/videos", reads its filter and sort menus,
 * and hands the grid items to parseVideoItems. parseVideoItems fills the given info and stores the
 * next-page token and click-tracking value in the YoutubeParamsMap singleton under the request's
 * browseId. Missing or empty content produces an empty ChannelVideoInfo with an error code.
 */
package com.ixvonex.extractor.dex.ytb.parse.channel.video

import android.text.TextUtils
import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.channel.tab_video.IChannelVideoInfo
import com.ixvonex.extractor.base.ytb.model.param.channel.IRequestChannelTabParam
import com.ixvonex.extractor.dex.response.ApiResponse
import com.ixvonex.extractor.dex.response.SuccessResponse
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.ytb.parse.ItemParser
import com.ixvonex.extractor.dex.ytb.parse.ResponseParser
import com.ixvonex.extractor.dex.ytb.parse.YoutubeParamsMap
import com.ixvonex.extractor.dex.ytb.parse.bean.VideoItem
import com.ixvonex.extractor.dex.ytb.parse.bean.channel.ChannelSortInfo
import com.ixvonex.extractor.dex.ytb.parse.bean.channel.tab_video.ChannelVideoInfo
import org.json.JSONArray
import org.json.JSONObject

class ChannelVideoParser : ResponseParser<IRequestChannelTabParam, IChannelVideoInfo>() {

    /**
     * This fills and returns the info it is given; both callers ignore the return value and use
     * their own reference. Elements rejected by ItemParser.parseVideoItem are treated as
     * continuation entries, and their token and click-tracking values overwrite the channel's map
     * entries.
     */
    private fun parseVideoItems(array: JSONArray, info: IChannelVideoInfo, param: IRequestChannelTabParam): IChannelVideoInfo {
        val list = mutableListOf<VideoItem>()
        var hasMore = false
        for (i in 0 until array.length()) {
            val itemObj = array.getJSONObject(i)
            val videoItem = ItemParser.parseVideoItem(itemObj)
            if (videoItem != null) {
                list.add(videoItem)
                continue
            }
            // Not a video: store the continuation data so the next page can be requested
            val token = JsonPathUtils.getString("continuationItemRenderer.continuationEndpoint.continuationCommand.token", itemObj)
            val clickTrackingParams = JsonPathUtils.getString("continuationItemRenderer.continuationEndpoint.clickTrackingParams", itemObj)
            YoutubeParamsMap.getInstance()["${YoutubeParamsMap.VIDEO_TOKEN_KEY}${param.browseId}"] = token
            YoutubeParamsMap.getInstance()["${YoutubeParamsMap.VIDEO_CLICK_TRACKING_KEY}${param.browseId}"] = clickTrackingParams
            // hasMore is recomputed for each rejected element, so the last one decides it. With no
            // rejected elements it stays false.
            hasMore = !TextUtils.isEmpty(token)
        }
        // Unlike the playlist parser, the flag is always written here, so a page without a
        // continuation entry reports no more videos.
        info.hasMoreVideos = hasMore
        info.itemList = list
        return info
    }

    /**
     * Every error path returns a non-null, empty ChannelVideoInfo, so callers never have to handle
     * missing data.
     */
    override fun createErrorResponse(code: Int, msg: String): IBaseResponse<IChannelVideoInfo> {
        return ApiResponse(code, msg, ChannelVideoInfo())
    }

    /**
     * Code -240001 covers a missing tabs value, an empty tabs array and the case where no tab ends
     * in "/videos".
     */
    override fun parseResponse(param: IRequestChannelTabParam, response: String): IBaseResponse<IChannelVideoInfo> {
        val obj = JSONObject(response)
        val tabsString = JsonPathUtils.getString("contents.twoColumnBrowseResultsRenderer.tabs", obj)
        if (TextUtils.isEmpty(tabsString)) {
            return createErrorResponse(-240001, "content is empty!")
        }
        val tabs = JSONArray(tabsString)
        if (tabs.length() == 0) {
            return createErrorResponse(-240001, "content is empty!")
        }
        for (i in 0 until tabs.length()) {
            val tabContentObj = tabs.getJSONObject(i)
            val url = JsonPathUtils.getString("tabRenderer.endpoint.commandMetadata.webCommandMetadata.url", tabContentObj)
            if (url.endsWith("/videos")) {
                val titleArrayString = JsonPathUtils.getString("tabRenderer.content.sectionListRenderer.subMenu.channelSubMenuRenderer.contentTypeSubMenuItems", tabContentObj)
                val filter = ItemParser.parseTabInfoList(titleArrayString)
                val sortString = JsonPathUtils.getString("tabRenderer.content.sectionListRenderer.subMenu.channelSubMenuRenderer.sortSetting.sortFilterSubMenuRenderer", tabContentObj)
                val sortInfo = ChannelSortInfo()
                if (sortString.isNotEmpty()) {
                    val sortObj = JSONObject(sortString)
                    val sortSubMenuItems = sortObj.optString("subMenuItems")
                    val sortItemList = ItemParser.parseTabInfoList(sortSubMenuItems)
                    if (sortItemList.isNotEmpty()) {
                        sortInfo.title = sortObj.optString("title")
                        sortInfo.item = sortItemList
                    }
                }
                val videos = JsonPathUtils.getString("tabRenderer.content.sectionListRenderer.contents.itemSectionRenderer.contents.gridRenderer.items", tabContentObj)
                // When the videos tab exists but has no grid items, the result uses code 200
                // rather than a negative code. This separates an empty tab from a missing tab, and
                // there is no shelf fallback as in the playlist parser.
                if (TextUtils.isEmpty(videos)) {
                    return createErrorResponse(200, "content is empty!")
                }
                val videoArray = JSONArray(videos)
                if (videoArray.length() == 0) {
                    return createErrorResponse(200, "content is empty!")
                }
                val videoInfo = ChannelVideoInfo()
                // Sort and filter are set after the items, on the same object that parseVideoItems
                // filled.
                parseVideoItems(videoArray, videoInfo, param)
                videoInfo.sort = sortInfo
                videoInfo.filter = filter
                return SuccessResponse(videoInfo)
            }

        }
        // Reached only when no tab URL ends in "/videos".
        return createErrorResponse(-240001, "content is empty!")
    }

    override fun parseContinuation(requestParam: IRequestChannelTabParam, response: String): IBaseResponse<IChannelVideoInfo> {
        val obj = JSONObject(response)
        val continuationItemsString = JsonPathUtils.getString("onResponseReceivedActions.appendContinuationItemsAction.continuationItems", obj)
        if (TextUtils.isEmpty(continuationItemsString)) {
            return createErrorResponse(-240101, "content is empty!")
        }
        val continuationItems = JSONArray(continuationItemsString)

        // An empty continuation array is treated as an error here, while the playlist parser
        // returns success with an empty list in the same case.
        if (continuationItems.length() == 0) {
            return createErrorResponse(-240101, "content is empty!")
        }
        val info = ChannelVideoInfo()
        parseVideoItems(continuationItems, info, requestParam)
        return SuccessResponse(info)
    }

}
