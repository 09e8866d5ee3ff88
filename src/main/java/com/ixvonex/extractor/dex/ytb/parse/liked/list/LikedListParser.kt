/*
 * Turns the liked-videos browse response, or a continuation page of it, into a list of liked video
 * items. parseResponse and parseContinuation each read a JSON array of entries by path, return an
 * ApiResponse with an empty list when that string is empty (-260000 for the first page, -260100
 * for continuations), and otherwise hand the array to parseLikedItems. parseLikedItems handles the
 * continuation for the request's tabTag and keeps the playable videos. It passes each video's menu
 * items to parseLikedMenuItem, which attaches the remove-like data when the menu offers it.
 */
package com.ixvonex.extractor.dex.ytb.parse.liked.list

import android.text.TextUtils

import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.ILikedVideoItem
import com.ixvonex.extractor.base.ytb.model.param.IRequestLikedListParam
import com.ixvonex.extractor.dex.common.util.ExceptionUtils
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.response.ApiResponse
import com.ixvonex.extractor.dex.response.SuccessResponse
import com.ixvonex.extractor.dex.ytb.parse.ItemParser
import com.ixvonex.extractor.dex.ytb.parse.ResponseParser
import com.ixvonex.extractor.dex.ytb.parse.bean.LikedVideoItem
import com.ixvonex.extractor.dex.ytb.parse.bean.VideoItem

import org.json.JSONArray
import org.json.JSONObject

class LikedListParser : ResponseParser<IRequestLikedListParam, List<ILikedVideoItem>>() {

    /**
     * Returns a plain LikedVideoItem unless the menu has an entry whose icon is DELETE and whose
     * apiUrl ends in "removelike". In that case the first such entry that also has a likeEndpoint
     * gives its apiUrl, click tracking params and trimmed endpoint to the item. A matching entry
     * without likeEndpoint is skipped, so a later entry can still match. Any throwable inside the
     * try, such as a non-object entry or bad JSON, is logged, and the plain item is returned.
     */
    private fun parseLikedMenuItem(videoItem: VideoItem, itemsList: String?): ILikedVideoItem {
        if (TextUtils.isEmpty(itemsList)) {
            return LikedVideoItem(videoItem)
        }
        // Runs on every non-empty menu string before the try, so an exception thrown here is not
        // caught by the handler below.
        ItemParser.parseMenuItems(videoItem, itemsList)
        try {
            val jsonArray = JSONArray(itemsList)
            if (jsonArray.length() <= 0) {
                return LikedVideoItem(videoItem)
            }
            var jsonObject: JSONObject
            for (i in 0 until jsonArray.length()) {
                jsonObject = jsonArray.getJSONObject(i)
                val iconType = JsonPathUtils.getString("menuServiceItemRenderer.icon.iconType", jsonObject)
                val removeUrl = JsonPathUtils.getString("menuServiceItemRenderer.serviceEndpoint.commandMetadata.webCommandMetadata.apiUrl", jsonObject)
                val trackingParams = JsonPathUtils.getString(
                    "menuServiceItemRenderer.serviceEndpoint.clickTrackingParams",
                    jsonObject
                )
                // iconType is compared ignoring case, so "delete" matches too; removeUrl must end
                // with the exact lowercase "removelike", e.g. a path ending ".../like/removelike".
                if ("DELETE".equals(iconType, true) && removeUrl.endsWith("removelike")) {
                    val likeEndPoint = JsonPathUtils.getString(
                        "menuServiceItemRenderer.serviceEndpoint.likeEndpoint",
                        jsonObject
                    )
                    if (TextUtils.isEmpty(likeEndPoint)) {
                        continue
                    }
                    // The endpoint is reparsed from its string, and status, actions and likeParams
                    // are dropped; all other keys of likeEndpoint go to formatEndpoint and are
                    // stored on the item.
                    jsonObject = JSONObject(likeEndPoint)
                    jsonObject.remove("status")
                    jsonObject.remove("actions")
                    jsonObject.remove("likeParams")
                    val likedVideoItem = LikedVideoItem(videoItem)
                    likedVideoItem.removeLikeUrl = removeUrl
                    likedVideoItem.removeLikeTrackingParams = trackingParams
                    likedVideoItem.removeLikeEndPoint = ItemParser.formatEndpoint(jsonObject.toString())
                    return likedVideoItem
                }
            }
        } catch (t: Throwable) {
            ExceptionUtils.logError("parseLikedMenu", ExceptionUtils.getStackTraceString(t))
        }
        return LikedVideoItem(videoItem)
    }

    /**
     * Keeps only entries that parse as videos and have a playable playlistVideoRenderer. A
     * continuationItemRenderer entry is handed to saveContinuation under tabTag and is not
     * returned as an item.
     */
    private fun parseLikedItems(contentsArray: JSONArray, tabTag: String): List<ILikedVideoItem> {
        // Called once per page before any entry is read, so any saveContinuation below for the
        // same tabTag runs after it.
        ItemParser.clearContinuation(tabTag)
        val likedVideoItems = mutableListOf<ILikedVideoItem>()
        for (i in 0 until contentsArray.length()) {
            val itemJsonObj = contentsArray.optJSONObject(i)
            if (itemJsonObj.has("continuationItemRenderer")) {
                ItemParser.saveContinuation(itemJsonObj, tabTag)
            } else {
                // Three filters in order: the entry must parse as a video, must have a
                // playlistVideoRenderer, and its isPlayable must be true; optBoolean gives false
                // when the key is absent, so such entries are dropped.
                val videoItem = ItemParser.parseVideoItem(itemJsonObj) ?: continue
                val playListVideoRenderer = itemJsonObj.optJSONObject("playlistVideoRenderer") ?: continue
                if (!playListVideoRenderer.optBoolean("isPlayable")) {
                    continue
                }
                val items = JsonPathUtils.getString("playlistVideoRenderer.menu.menuRenderer.items", itemJsonObj)
                likedVideoItems.add(parseLikedMenuItem(videoItem, items))
            }
        }
        return likedVideoItems
    }


    override fun parseResponse(
        requestParam: IRequestLikedListParam,
        response: String
    ) : IBaseResponse<List<ILikedVideoItem>> {
        val jsonObject = JSONObject(response)
        val contentsPath = "contents.twoColumnBrowseResultsRenderer.tabs.tabRenderer." +
                "content.sectionListRenderer.contents.itemSectionRenderer." +
                "contents.playlistVideoListRenderer.contents"
        val contents = JsonPathUtils.getString(contentsPath, jsonObject)
        if (TextUtils.isEmpty(contents)) {
            return createErrorResponse(-260000, "contents is empty")
        }
        val contentsArray = JSONArray(contents)
        if (contentsArray.length() <= 0 && TextUtils.isEmpty(contents)) {
            return createErrorResponse(-260000, "contentArray is empty")
        }
        // An array with zero entries also reaches this point and yields a SuccessResponse with an
        // empty list.
        val likedItems = parseLikedItems(contentsArray, requestParam.tabTag)
        return SuccessResponse(likedItems)
    }


    override fun parseContinuation(
        requestParam: IRequestLikedListParam,
        response: String
    ) : IBaseResponse<List<ILikedVideoItem>> {
        val jsonObject = JSONObject(response)
        val itemsPath = "onResponseReceivedActions.appendContinuationItemsAction.continuationItems"
        val items = JsonPathUtils.getString(itemsPath,
            jsonObject
        )
        if (TextUtils.isEmpty(items)) {
            return createErrorResponse(-260100, "continuationItems is empty")
        }

        // The continuation page carries the same entry shapes as the first page, so it goes
        // through the same parseLikedItems and tabTag.
        val contentsArray = JSONArray(items)
        if (contentsArray.length() <= 0 && TextUtils.isEmpty(items)) {
            return createErrorResponse(-260100, "contentArray is empty")
        }

        val likedItems = parseLikedItems(contentsArray, requestParam.tabTag)
        return SuccessResponse(likedItems)
    }

    override fun createErrorResponse(
        errCode: Int,
        msg: String
    ) : IBaseResponse<List<ILikedVideoItem>> {
        // Error responses carry an empty list rather than null, so callers reading data always get
        // a list.
        return ApiResponse(errCode, msg, emptyList())
    }

}
