/*
 * Reads a channel's first page from the ytInitialData JSON embedded in its HTML, and later pages
 * from JSON continuation answers, into results holding the channel's fields and the videos found.
 * Both paths first clear the tab's stored continuation. They then store any continuation entry the
 * page holds under keys suffixed with the request's tab tag in the shared YoutubeParamsMap, so a
 * later request for the same tab can page on. Each video gets the page's channel name, id, image
 * and URL plus its own menu actions. First-page failures are -240000 and continuation failures
 * -240100.
 */
package com.ixvonex.extractor.dex.ytb.parse.channel

import android.text.TextUtils
import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.IChannelInfo
import com.ixvonex.extractor.base.ytb.model.param.IRequestChannelParam
import com.ixvonex.extractor.dex.common.util.HotFixStringUtils
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.common.util.ParseUtils
import com.ixvonex.extractor.dex.response.ApiResponse
import com.ixvonex.extractor.dex.response.BaseResponse
import com.ixvonex.extractor.dex.response.SuccessResponse
import com.ixvonex.extractor.dex.ytb.parse.ItemParser
import com.ixvonex.extractor.dex.ytb.parse.ResponseParser
import com.ixvonex.extractor.dex.ytb.parse.YoutubeParamsMap
import com.ixvonex.extractor.dex.ytb.parse.bean.VideoItem
import org.json.JSONArray
import org.json.JSONObject

class ChannelInfoParser : ResponseParser<IRequestChannelParam, IChannelInfo>() {
    /**
     * The error data is a ChannelPageEmpty object, not null.
     */
    override fun createErrorResponse(code: Int, msg: String): BaseResponse<IChannelInfo>
            = ApiResponse(code, msg, ChannelPageEmpty())

    override fun parseResponse(
        requestParam: IRequestChannelParam,
        response: String
    ): IBaseResponse<IChannelInfo> {
        // A page without the marker, or without a whole JSON object after it, gives null and the
        // "no response" error.
        val rawPageObj = HotFixStringUtils.extractJson(
            response,
            "var ytInitialData = "
        )
        return if(rawPageObj == null) {
           createErrorResponse(-240000, "no response")
        } else {
            val root = rawPageObj
            // The tabs come back as JSON array text, or "" when the path is missing, which gives
            // "tabs is empty" rather than an exception.
            val tabItems = JsonPathUtils.getString(
                "contents.twoColumnBrowseResultsRenderer.tabs",
                root
            )
            if(TextUtils.isEmpty(tabItems)) {
                createErrorResponse(-240000, "tabs is empty")
            } else {
                val tabArray = JSONArray(tabItems)
                if(tabArray.length() > 0) {
                    // The header is read only after the tab list is known to be non-empty. Without a
                    // tabbed header the channel fields stay "".
                    val metaHeader = JsonPathUtils.getString("header.c4TabbedHeaderRenderer", root)
                    // The "{}" fallback keeps JSONObject from throwing on "", so a page without
                    // this header still reaches the tab loop; optString then gives "" for each
                    // missing field.
                    val metaObj = JSONObject(metaHeader.ifEmpty { "{}" })
                    val channelId = metaObj.optString("channelId")
                    val channelName = metaObj.optString("title")
                    val channelImageRaw = JsonPathUtils.getString(
                        "avatar.thumbnails",
                        metaObj
                    )
                    val channelImage = ItemParser.parseThumbnail(channelImageRaw)
                    var channelUrl = ""
                    val videos = arrayListOf<VideoItem>()
                    // Only a continuation met on this page stays stored for the tab.
                    ItemParser.clearContinuation(requestParam.tabTag)
                    for (i in 0 until tabArray.length()) {
                        val tabObj = tabArray.getJSONObject(i)
                        // Overwritten on each tab visited. It ends as the URL of the first tab
                        // with a non-empty contents array, or of the last tab when no tab has one,
                        // and "" if that tab lacks the path.
                        channelUrl = JsonPathUtils.getString(
                            "tabRenderer.endpoint.commandMetadata.webCommandMetadata.url",
                            tabObj
                        )
                        val channelContents = JsonPathUtils.getString(
                            "tabRenderer.content.sectionListRenderer.contents",
                            tabObj
                        )
                        if(!TextUtils.isEmpty(channelContents)) {
                            val contArray = JSONArray(channelContents)
                            if(contArray.length() > 0) {
                                for (j in 0 until contArray.length()) {
                                    // A section without itemSectionRenderer gives "" and is
                                    // skipped.
                                    val itemSectionContent = JsonPathUtils.getString("itemSectionRenderer.contents", contArray.getJSONObject(j))
                                    if(!TextUtils.isEmpty(itemSectionContent)) {
                                        val itemArray = JSONArray(itemSectionContent)
                                        if(itemArray.length() > 0) {
                                            for (k in 0 until itemArray.length()) {
                                                val videoObj = itemArray.getJSONObject(k)
                                                // A grid can carry the nextContinuationData form.
                                                // Only the first entry of that array is read, and it
                                                // is stored under the same keys storeContinuation
                                                // writes.
                                                val videoContinuations = JsonPathUtils.getString("gridRenderer.continuations", videoObj)
                                                if(!TextUtils.isEmpty(videoContinuations)) {
                                                    val continuationObj = JSONArray(videoContinuations).getJSONObject(0)
                                                    storeNextContinuation(continuationObj, requestParam.tabTag)
                                                }
                                                // A section holds either a grid or a horizontal
                                                // shelf; the shelf's list is tried only when the
                                                // grid's items are missing.
                                                var videoItems = JsonPathUtils.getString("gridRenderer.items", videoObj)
                                                if(TextUtils.isEmpty(videoItems)) {
                                                    videoItems = JsonPathUtils.getString("shelfRenderer.content.horizontalListRenderer.items", videoObj)
                                                }
                                                if(!TextUtils.isEmpty(videoItems)) {
                                                    val videoArray = JSONArray(videoItems)
                                                    if(videoArray.length() > 0) {
                                                        for (m in 0 until videoArray.length()) {
                                                            val videoItemObj = videoArray.getJSONObject(m)
                                                            // When a page holds several continuation entries,
                                                            // each store overwrites the one before, so the last
                                                            // one met wins.
                                                            if(videoItemObj.has("continuationItemRenderer")) {
                                                                storeContinuation(videoItemObj, requestParam.tabTag)
                                                            } else {
                                                                val videoItem = ItemParser.parseVideoItem(videoItemObj)
                                                                // Entries that parseVideoItem turns into null are
                                                                // skipped.
                                                                if (videoItem != null) {
                                                                    val menuItems = JsonPathUtils.getString(
                                                                        "gridVideoRenderer.menu.menuRenderer.items",
                                                                        videoItemObj
                                                                    )
                                                                    // The channel fields come from the header, not from
                                                                    // the item, so every video on the page shares them.
                                                                    videoItem.channelName = channelName
                                                                    // Built from channelId here, "" without one. Continuation
                                                                    // pages use the channelUrl from the metadata instead.
                                                                    videoItem.channelUrl = if (channelId.isEmpty()) "" else "https://www.youtube.com/channel/$channelId"
                                                                    videoItem.channelId = channelId
                                                                    videoItem.channelImage = channelImage
                                                                    // The menu path names gridVideoRenderer only, so an
                                                                    // entry of another renderer type passes "" to
                                                                    // parseMenuItems.
                                                                    ItemParser.parseMenuItems(videoItem, menuItems)
                                                                    videos.add(videoItem)
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Only the first tab with content is parsed
                                break
                            }
                        }
                    }
                    // These header fields are read from metaObj after the loop; with the "{}"
                    // fallback each one is "".
                    val bannerRaw = JsonPathUtils.getString(
                        "banner.thumbnails",
                        metaObj
                    )
                    val banner = ItemParser.parseThumbnail(bannerRaw)
                    val subscriberText = JsonPathUtils.getString(
                        "subscriberCountText.simpleText",
                        metaObj
                    )
                    val subscribedRaw = JsonPathUtils.getString(
                        "subscribeButton.subscribeButtonRenderer.subscribed",
                        metaObj
                    )
                    // "true" in any case gives true; the "" of a missing button, or any other
                    // text, gives false.
                    val subscribed = ParseUtils.parseBoolean(subscribedRaw, false)
                    // Where onSubscribeEndpoints is an array, each of these three paths takes the
                    // first element holding its own next key. The URL, endpoint and tracking can
                    // therefore come from different elements. The endpoint stays full JSON text,
                    // braces included.
                    val subscribeText = JsonPathUtils.getString(
                        "subscribeButton.subscribeButtonRenderer.onSubscribeEndpoints.commandMetadata.webCommandMetadata.apiUrl",
                        metaObj
                    )
                    val subscribeEndpoint = JsonPathUtils.getString(
                        "subscribeButton.subscribeButtonRenderer.onSubscribeEndpoints.subscribeEndpoint",
                        metaObj
                    )
                    val subscribeTrackingParams = JsonPathUtils.getString(
                        "subscribeButton.subscribeButtonRenderer.onSubscribeEndpoints.clickTrackingParams",
                        metaObj
                    )
                    // The unsubscribe action sits behind a confirm dialog. Its service endpoint is
                    // split into URL, endpoint and tracking only when present; otherwise the three
                    // stay "".
                    val unsubscribeEndpointStr = JsonPathUtils.getString(
                        "subscribeButton.subscribeButtonRenderer.onUnsubscribeEndpoints.signalServiceEndpoint.actions.openPopupAction.popup.confirmDialogRenderer.confirmButton.buttonRenderer.serviceEndpoint",
                        metaObj
                    )
                    var unsubscribeText = ""
                    var unsubscribeEndpoint = ""
                    var unsubscribeTrackingParams = ""
                    if(!TextUtils.isEmpty(unsubscribeEndpointStr)) {
                        val unsubscribeObj = JSONObject(unsubscribeEndpointStr)
                        unsubscribeText = JsonPathUtils.getString(
                            "commandMetadata.webCommandMetadata.apiUrl",
                            unsubscribeObj
                        )
                        unsubscribeEndpoint = JsonPathUtils.getString(
                            "unsubscribeEndpoint",
                            unsubscribeObj
                        )
                        unsubscribeTrackingParams = JsonPathUtils.getString(
                            "clickTrackingParams",
                            unsubscribeObj
                        )
                    }
                    // RSS URL and description come from the page's metadata block, not the header,
                    // so they are read from root.
                    val channelRss = JsonPathUtils.getString(
                        "metadata.channelMetadataRenderer.rssUrl",
                        root
                    )
                    val channelDescription = JsonPathUtils.getString(
                        "metadata.channelMetadataRenderer.description",
                        root
                    )
                    // ChannelPageContent takes these by position, and most are Strings, so a
                    // reordering of its constructor must be matched here or fields swap without
                    // any error.
                    SuccessResponse(
                        ChannelPageContent(
                            banner,
                            requestParam,
                            videos,
                            subscriberText,
                            subscribed,
                            subscribeText,
                            subscribeEndpoint,
                            subscribeTrackingParams,
                            unsubscribeText,
                            unsubscribeEndpoint,
                            unsubscribeTrackingParams,
                            channelId,
                            channelUrl,
                            channelImage,
                            channelName,
                            channelDescription,
                            channelRss
                        )
                    )
                } else {
                    createErrorResponse(-240000, "tabArray is empty")
                }
            }
        }
    }

    override fun parseContinuation(
        requestParam: IRequestChannelParam,
        response: String
    ): IBaseResponse<IChannelInfo> {
        // Unlike the first page, a continuation answer is plain JSON, not HTML; a non-JSON body
        // throws here.
        val root = JSONObject(response)
        val items = JsonPathUtils.getString(
            "onResponseReceivedActions.appendContinuationItemsAction.continuationItems",
            root
        )
        // Continuation failures use -240100, so a caller can tell them from first-page failures at
        // -240000.
        return if(TextUtils.isEmpty(items)) {
            createErrorResponse(-240100, "items is empty")
        } else {
            val itemArray = JSONArray(items)
            if(itemArray.length() <= 0) {
                createErrorResponse(-240100, "itemArray is empty")
            } else {
                val metadata = JsonPathUtils.getString(
                    "metadata.channelMetadataRenderer",
                    root
                )
                // Here the channel values come from channelMetadataRenderer, with channelId from
                // externalId and channelUrl from its own field. The first page instead builds them
                // from the header and the tabs.
                val metaObj = JSONObject(metadata.ifEmpty { "{}" })
                val channelRss = metaObj.optString("rssUrl")
                val channelId = metaObj.optString("externalId")
                val channelName = metaObj.optString("title")
                val channelUrl = metaObj.optString("channelUrl")
                val channelDescription = metaObj.optString("description")
                val avatar = JsonPathUtils.getString(
                    "avatar.thumbnails",
                    metaObj
                )
                // A missing avatar passes "" to parseThumbnail, as on the first page.
                val channelImage = ItemParser.parseThumbnail(avatar)

                val videos = arrayListOf<VideoItem>()
                // A page without a continuation entry is the last one, so no token stays stored.
                ItemParser.clearContinuation(requestParam.tabTag)
                // Entries sit directly in the list, with no tabs or sections around them, and the
                // nextContinuationData form is not read here.
                for (i in 0 until itemArray.length()) {
                    val itemObj = itemArray.getJSONObject(i)
                    if(itemObj.has("continuationItemRenderer")) {
                        storeContinuation(itemObj, requestParam.tabTag)
                    } else {
                        val videoItem = ItemParser.parseVideoItem(itemObj)
                        if (videoItem != null) {
                            val menuItems = JsonPathUtils.getString(
                                "gridVideoRenderer.menu.menuRenderer.items",
                                itemObj
                            )
                            videoItem.channelName = channelName
                            videoItem.channelUrl = channelUrl
                            videoItem.channelId = channelId
                            videoItem.channelImage = channelImage
                            ItemParser.parseMenuItems(videoItem, menuItems)
                            videos.add(videoItem)
                        }
                    }
                }
                SuccessResponse(
                    ContinuationPage(
                        requestParam,
                        videos,
                        channelId,
                        channelUrl,
                        channelImage,
                        channelName,
                        channelDescription,
                        channelRss
                    )
                )
            }
        }
    }


    /**
     * Keys are suffixed with tabTag so each tab pages on its own. For example, tab "videos" uses
     * CONTINUATION_TOKEN + "videos". Empty values are written as well and replace an earlier token.
     */
    private fun storeContinuation(itemObj: JSONObject, tabTag: String) {
        // Token and tracking params are read separately, so either can be "" while the other is
        // set.
        val next = JsonPathUtils.getString("continuationItemRenderer.continuationEndpoint.continuationCommand.token", itemObj)
        val tracking = JsonPathUtils.getString("continuationItemRenderer.continuationEndpoint.clickTrackingParams", itemObj)
        // Both keys are written together, so a token is never left beside another continuation's
        // tracking params.
        YoutubeParamsMap.getInstance().run {
            this[YoutubeParamsMap.CONTINUATION_TOKEN + tabTag] = next
            this[YoutubeParamsMap.CONTINUATION_CLICK_TRACKING_PARAMS + tabTag] = tracking
        }
    }

    /**
     * A null itemObj, or missing fields, stores "" under both keys, which replaces any earlier
     * token for the tab.
     */
    fun storeNextContinuation(itemObj: JSONObject?, tabTag: String) {
        val next = JsonPathUtils.getString("nextContinuationData.continuation", itemObj)
        val tracking = JsonPathUtils.getString("nextContinuationData.clickTrackingParams", itemObj)
        YoutubeParamsMap.getInstance().run {
            this[YoutubeParamsMap.CONTINUATION_TOKEN + tabTag] = next
            this[YoutubeParamsMap.CONTINUATION_CLICK_TRACKING_PARAMS + tabTag] = tracking
        }
    }
}
