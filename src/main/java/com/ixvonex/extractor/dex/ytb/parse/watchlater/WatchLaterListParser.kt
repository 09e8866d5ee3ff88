/*
 * Turns the JSON of a watch-later playlist page into a list of video items, for both the first
 * page and later continuation pages. Both parse methods first clear the tab's stored continuation.
 * They then walk the renderer arrays, and each playlistVideoRenderer entry becomes an item whose
 * menu is filled in by ItemParser. A continuationItemRenderer entry is stored through ItemParser
 * under the tab tag, so the next page can be requested. An empty or missing array returns an error
 * response holding an empty list. Malformed JSON throws out of the parse methods, because nothing
 * here catches it.
 */
package com.ixvonex.extractor.dex.ytb.parse.watchlater

import android.text.TextUtils
import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.IVideoItem
import com.ixvonex.extractor.base.ytb.model.param.IRequestWatchLaterListParam
import com.ixvonex.extractor.dex.response.ApiResponse
import com.ixvonex.extractor.dex.response.SuccessResponse
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.ytb.parse.ItemParser
import com.ixvonex.extractor.dex.ytb.parse.ResponseParser
import org.json.JSONArray
import org.json.JSONObject

class WatchLaterListParser : ResponseParser<IRequestWatchLaterListParam, List<IVideoItem>>() {

    override fun parseResponse(
        requestParam: IRequestWatchLaterListParam,
        response: String
    ): IBaseResponse<List<IVideoItem>> {
        // The clear runs before parsing, so a page without a continuation entry leaves none stored
        // and no stale token from an earlier page is reused.
        ItemParser.clearContinuation(requestParam.tabTag)
        val root = JSONObject(response)
        val contentsStr = JsonPathUtils.getString(
            "contents.twoColumnBrowseResultsRenderer.tabs.tabRenderer.content." +
                    "sectionListRenderer.contents",
            root
        )
        // An empty or missing contents path gives code -170000, the same code as an empty array.
        // Continuation failures use -170100 instead.
        if (TextUtils.isEmpty(contentsStr)) {
            return createErrorResponse(
                -170000,
                "contents is empty"
            )
        }
        val contentArray = JSONArray(contentsStr)
        if (contentArray.length() <= 0) {
            return createErrorResponse(
                -170000,
                "contentArray is empty"
            )
        }
        val items = arrayListOf<IVideoItem>()
        // The nesting goes section list, then item sections, then playlistVideoListRenderer
        // contents. Sections that lack the next path, or whose array is empty, are skipped and do
        // not end the loop.
        for (index in 0 until contentArray.length()) {
            val sectionStr =
                JsonPathUtils.getString(
                    "itemSectionRenderer.contents",
                    contentArray.getJSONObject(index)
                )
            if (TextUtils.isEmpty(sectionStr)) {
                continue
            }
            val sectionArray = JSONArray(sectionStr)
            if (sectionArray.length() <= 0) {
                continue
            }
            for (childIndex in 0 until sectionArray.length()) {
                val videoStr = JsonPathUtils.getString(
                    "playlistVideoListRenderer.contents",
                    sectionArray.getJSONObject(childIndex)
                )
                if (TextUtils.isEmpty(videoStr)) {
                    continue
                }
                val videoArray = JSONArray(videoStr)
                if (videoArray.length() <= 0) {
                    continue
                }
                for (videoIndex in 0 until videoArray.length()) {
                    val videoItem =
                        videoArray.getJSONObject(videoIndex)
                    if (videoItem.has("playlistVideoRenderer")) {//视频布局
                        // parseVideoItem can return null. That entry is then dropped, and its menu
                        // is not read.
                        val video = ItemParser.parseVideoItem(videoItem)
                        video?.apply {
                            val menuStr =
                                JsonPathUtils.getString(
                                    "playlistVideoRenderer.menu." +
                                            "menuRenderer.items",
                                    videoItem
                                )
                            // The menu is parsed into the item before it is added, so every
                            // returned item carries its menu data.
                            ItemParser.parseMenuItems(this, menuStr)
                            items.add(this)
                        }
                    } else if (videoItem.has("continuationItemRenderer")) {//分页布局
                        // A continuation entry adds no item. It is passed to saveContinuation
                        // together with the tab tag.
                        ItemParser.saveContinuation(videoItem, requestParam.tabTag)
                    }
                }
            }
        }
        // Items come back in response order. The result is a success even when no video entries
        // matched and the list is empty.
        return SuccessResponse(items)
    }

    /**
     * Handles load-more pages. Here the entries sit directly in continuationItems, with no section
     * nesting.
     */
    override fun parseContinuation(
        requestParam: IRequestWatchLaterListParam,
        response: String
    ): IBaseResponse<List<IVideoItem>> {
        ItemParser.clearContinuation(requestParam.tabTag)
        val root = JSONObject(response)
        val contentsStr =
            JsonPathUtils.getString(
                "onResponseReceivedActions.appendContinuationItemsAction.continuationItems",
                root
            )

        if (TextUtils.isEmpty(contentsStr)) {
            return createErrorResponse(
                -170100,
                "continuationItems is empty"
            )
        }
        val contentArray = JSONArray(contentsStr)
        if (contentArray.length() <= 0) {
            return createErrorResponse(
                -170100,
                "continuationItemArray is empty"
            )
        }
        val items = arrayListOf<IVideoItem>()
        for (index in 0 until contentArray.length()) {
            val videoItem = contentArray.getJSONObject(index)
            if (videoItem.has("playlistVideoRenderer")) {//视频布局
                val video = ItemParser.parseVideoItem(videoItem)
                video?.apply {
                    val menuStr =
                        JsonPathUtils.getString(
                            "playlistVideoRenderer.menu." +
                                    "menuRenderer.items",
                            videoItem
                        )
                    ItemParser.parseMenuItems(this, menuStr)
                    items.add(this)
                }
            } else if (videoItem.has("continuationItemRenderer")) {//分页布局
                // A new continuation token from this page is stored in place of the one cleared
                // above. If none is present, paging stops.
                ItemParser.saveContinuation(videoItem, requestParam.tabTag)
            }
        }
        return SuccessResponse(items)
    }

    /**
     * The error carries an empty list rather than null, so callers can read the data without a
     * null check.
     */
    override fun createErrorResponse(code: Int, msg: String): IBaseResponse<List<IVideoItem>> {
        return ApiResponse(code, msg, emptyList())
    }
}
