/*
 * Turns a channel page's HTML into a channel home model. parseResponse pulls the embedded
 * initial-data JSON out of the page and reads the channel header, the description and the
 * subscribe and unsubscribe endpoints, then walks the tab array. Each tab whose url ends in a
 * known segment becomes a ChannelTabInfo, and the featured tab is also handed to
 * addShelvesFromTab. That method sends each section to addGridShelf or addVideoShelf, and both
 * append to the one shelfList that parseResponse creates and later stores. A missing data JSON,
 * header or tabs array, or zero recognized tabs, ends in an error response with code -240000 and
 * an empty ChannelHomeInfo.
 */
package com.ixvonex.extractor.dex.ytb.parse.channel.home

import android.text.TextUtils
import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.channel.tab_home.IChannelHomeInfo
import com.ixvonex.extractor.base.ytb.model.param.channel.IRequestChannelHomeParam
import com.ixvonex.extractor.dex.common.util.HotFixStringUtils
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.common.util.ParseUtils
import com.ixvonex.extractor.dex.response.ApiResponse
import com.ixvonex.extractor.dex.response.SuccessResponse
import com.ixvonex.extractor.dex.ytb.parse.ItemParser
import com.ixvonex.extractor.dex.ytb.parse.ResponseParser
import com.ixvonex.extractor.dex.ytb.parse.bean.ChannelItem
import com.ixvonex.extractor.dex.ytb.parse.bean.PlaylistItem
import com.ixvonex.extractor.dex.ytb.parse.bean.VideoItem
import com.ixvonex.extractor.dex.ytb.parse.bean.channel.ChannelShelfInfo
import com.ixvonex.extractor.dex.ytb.parse.bean.channel.ChannelTabInfo
import com.ixvonex.extractor.dex.ytb.parse.bean.channel.tab_home.ChannelHomeInfo
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stateless parser: every list it fills is created per call inside parseResponse, so one instance
 * can serve repeated calls.
 */
class ChannelHomeParser : ResponseParser<IRequestChannelHomeParam, IChannelHomeInfo>() {
    override fun parseResponse(
        requestParam: IRequestChannelHomeParam,
        response: String
    ): IBaseResponse<IChannelHomeInfo> {
        // The input is the page's HTML rather than bare JSON, so the data object is cut out after
        // the given script prefix; a null result stops parsing before any field is read.
        val dataObject = HotFixStringUtils.extractJson(response, "var ytInitialData = ")
            ?: return createErrorResponse(-240000, "res is empty")

        // The header is required: without it the response is treated as an error, even though the
        // tabs might still be present.
        val headerJson = JsonPathUtils.getString("header.c4TabbedHeaderRenderer", dataObject)
        if (headerJson.isNullOrEmpty()) {
            return createErrorResponse(-240000, "response is empty")
        }

        val headerObject = JSONObject(headerJson)
        val channelId = headerObject.optString("channelId")
        val title = headerObject.optString("title")
        // The avatar and banner are read as raw thumbnail JSON strings and reduced to a single
        // image value by ItemParser.parseThumbnail.
        val avatarThumbnails = JsonPathUtils.getString("avatar.thumbnails", headerObject)
        val image = ItemParser.parseThumbnail(avatarThumbnails)
        val bannerThumbnails = JsonPathUtils.getString("banner.thumbnails", headerObject)
        val banner = ItemParser.parseThumbnail(bannerThumbnails)
        val subscriberCount = JsonPathUtils.getString("subscriberCountText.simpleText", headerObject)
        // The description comes from the metadata block of the whole data object, not from the
        // header object like the fields around it.
        val desc =
            JsonPathUtils.getString("metadata.channelMetadataRenderer.description", dataObject)

        val subscribedStr = JsonPathUtils.getString("subscribeButton.subscribeButtonRenderer.subscribed", headerObject)
        // The subscribed flag is read as a string and falls back to false when it is absent or
        // cannot be parsed.
        val subscribed = ParseUtils.parseBoolean(subscribedStr, false)
        val subscribeUrl =  JsonPathUtils.getString("subscribeButton.subscribeButtonRenderer.onSubscribeEndpoints.commandMetadata.webCommandMetadata.apiUrl", headerObject)
        val subscribeParam =  JsonPathUtils.getString("subscribeButton.subscribeButtonRenderer.onSubscribeEndpoints.subscribeEndpoint", headerObject)
        val subscribeClickTrackingParams =  JsonPathUtils.getString("subscribeButton.subscribeButtonRenderer.onSubscribeEndpoints.clickTrackingParams", headerObject)

        // The unsubscribe fields stay empty strings unless the nested confirm-dialog endpoint
        // exists, so the model never holds null for them.
        var unsubscribeUrl = ""
        var unsubscribeParam = ""
        var unsubscribeClickTrackingParams = ""
        val unsubscribeEndpoints = JsonPathUtils.getString("subscribeButton.subscribeButtonRenderer.onUnsubscribeEndpoints.signalServiceEndpoint.actions.openPopupAction.popup.confirmDialogRenderer.confirmButton.buttonRenderer.serviceEndpoint", headerObject)
        if (!TextUtils.isEmpty(unsubscribeEndpoints)) {
            // The three unsubscribe values are read relative to the service endpoint object, which
            // sits deep inside the confirm dialog's button.
            val unsubscribeEndpointsObject = JSONObject(unsubscribeEndpoints)
            unsubscribeUrl = JsonPathUtils.getString("commandMetadata.webCommandMetadata.apiUrl", unsubscribeEndpointsObject)
            unsubscribeParam = JsonPathUtils.getString("unsubscribeEndpoint", unsubscribeEndpointsObject)
            unsubscribeClickTrackingParams = JsonPathUtils.getString("clickTrackingParams", unsubscribeEndpointsObject)
        }

        val tabList: MutableList<ChannelTabInfo> = ArrayList()
        val shelfList: MutableList<ChannelShelfInfo> = ArrayList()

        val tabsJson =
            JsonPathUtils.getString("contents.twoColumnBrowseResultsRenderer.tabs", dataObject)
        if (tabsJson.isNullOrEmpty()) {
            return createErrorResponse(-240000, "tab is empty")
        }

        // Tabs are visited in array order, so tabList keeps the page's tab order and shelves come
        // only from tabs that resolve to featured.
        val tabsArray = JSONArray(tabsJson)
        val tabCount = tabsArray.length()
        for (i in 0 until tabCount) {
            val tabObject = tabsArray.getJSONObject(i)
            val url =
                JsonPathUtils.getString("tabRenderer.endpoint.commandMetadata.webCommandMetadata.url",
                    tabObject)
            val tabType = tabTypeFromPath(url)
            // Tabs whose url matches none of the known endings (for example a url ending in
            // "/community") are skipped entirely and get no ChannelTabInfo.
            if (tabType.isNullOrEmpty()) continue

            if ("featured" == tabType) {
                // The featured tab contributes both its shelves and a normal tab entry, because
                // control falls through to the tab-building code below.
                addShelvesFromTab(shelfList, tabObject)
            }
            val tabTitle = JsonPathUtils.getString("tabRenderer.title", tabObject)
            val apiUrl =
                JsonPathUtils.getString("tabRenderer.endpoint.commandMetadata.webCommandMetadata.apiUrl",
                    tabObject)
            val tabId =
                JsonPathUtils.getString("tabRenderer.endpoint.browseEndpoint.browseId", tabObject)
            val params =
                JsonPathUtils.getString("tabRenderer.endpoint.browseEndpoint.params", tabObject)
            val clickTrackingParams =
                JsonPathUtils.getString("tabRenderer.endpoint.clickTrackingParams", tabObject)
            val tabInfo = ChannelTabInfo().apply {
                this.url = url
                this.apiUrl = apiUrl
                // The tab's browseId is stored in the channelId field, while channelUrl always
                // comes from the request, not from the response.
                this.channelId = tabId
                this.channelUrl = requestParam.channelUrl
                this.title = tabTitle
                this.tabType = tabType
                this.params = params
                this.clickTrackingParams = clickTrackingParams
            }
            tabList.add(tabInfo)
        }
        // Checked after the loop: tabs that exist but are all unrecognized still yield the "tab is
        // empty" error.
        if (tabList.isNullOrEmpty()) {
            return createErrorResponse(-240000, "tab is empty")
        }

        val info = ChannelHomeInfo().apply {
            id = channelId
            url = requestParam.channelUrl
            this.image = image
            this.title = title
            this.desc = desc
            // contentType is fixed to "channelItem" and videoCount is left empty, since the header
            // fields read above supply no video count.
            contentType = "channelItem"
            this.banner = banner
            this.subscriberCount = subscriberCount
            videoCount = ""
            this.subscribed = subscribed
            this.subscribeUrl = subscribeUrl
            // Only the subscribe and unsubscribe params go through ItemParser.formatEndpoint;
            // their urls and click-tracking params are stored as read.
            this.subscribeParam = ItemParser.formatEndpoint(subscribeParam)
            subscribeClickParams = subscribeClickTrackingParams
            this.unsubscribeUrl = unsubscribeUrl
            this.unsubscribeParam = ItemParser.formatEndpoint(unsubscribeParam)
            unsubscribeClickParams = unsubscribeClickTrackingParams
            this.tabList = tabList
            this.shelfList = shelfList
        }
        return SuccessResponse(info)
    }

    /**
     * Continuations are not parsed for the home page: any input yields a success holding an empty
     * ChannelHomeInfo.
     */
    override fun parseContinuation(
        requestParam: IRequestChannelHomeParam,
        response: String,
    ): IBaseResponse<IChannelHomeInfo> {
        return SuccessResponse(ChannelHomeInfo())
    }

    /**
     * Error responses still carry an empty ChannelHomeInfo, so callers get a non-null model along
     * with the code and message.
     */
    override fun createErrorResponse(code: Int, msg: String): IBaseResponse<IChannelHomeInfo> {
        return ApiResponse(code, msg, ChannelHomeInfo())
    }

    // Maps a tab url to its tab type by the url's last path segment.
    private fun tabTypeFromPath(url: String): String {
        // Matching is by suffix, so ".../videos" gives "videos", but a url carrying a query string
        // after the segment gives "" and the tab is skipped.
        return when {
            url.endsWith("featured") -> {
                "featured"
            }
            url.endsWith("videos") -> {
                "videos"
            }
            url.endsWith("playlists") -> {
                "playlists"
            }
            url.endsWith("channels") -> {
                "channels"
            }
            url.endsWith("about") -> {
                "about"
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Adds nothing when the tab has no section list; otherwise each section adds at most one
     * shelf.
     */
    private fun addShelvesFromTab(
        shelfList: MutableList<ChannelShelfInfo>,
        tabObject: JSONObject,
    ) {
        val contentsJson =
            JsonPathUtils.getString("tabRenderer.content.sectionListRenderer.contents", tabObject)
        if (contentsJson.isNullOrEmpty()) {
            return
        }

        val contentsArray = JSONArray(contentsJson)
        val contentSize = contentsArray.length()
        for (i in 0 until contentSize) {
            val contentObject = contentsArray.getJSONObject(i)
            val shelfJson =
                JsonPathUtils.getString("itemSectionRenderer.contents.shelfRenderer", contentObject)
            // A shelfRenderer takes priority: the featured-content renderer is only looked at when
            // the section has no shelf.
            if (!TextUtils.isEmpty(shelfJson)) {
                addGridShelf(shelfList, shelfJson)
            } else {
                val videoJson = JsonPathUtils.getString(
                    "itemSectionRenderer.contents.channelFeaturedContentRenderer",
                    contentObject)
                if (!TextUtils.isEmpty(videoJson)) {
                    addVideoShelf(shelfList, videoJson)
                }
            }
        }
    }

    /**
     * Builds a shelf of plain videos. It has no endpoint, so every navigation field is set to an
     * empty string, and infoType is fixed to "video".
     */
    private fun addVideoShelf(shelfList: MutableList<ChannelShelfInfo>, shelfJson: String) {
        val shelfObject = JSONObject(shelfJson)
        val title =
            ItemParser.parseRunsText(JsonPathUtils.getString("title.runs", shelfObject))
        val subTitle = JsonPathUtils.getString("subtitle.simpleText", shelfObject)
        val videoList: MutableList<Any> = ArrayList()
        val itemsJson = JsonPathUtils.getString("items", shelfObject)
        if (!TextUtils.isEmpty(itemsJson)) {
            val itemsArray = JSONArray(itemsJson)
            val itemSize = itemsArray.length()
            for (i in 0 until itemSize) {
                val itemObject = itemsArray.getJSONObject(i)
                // The whole item object is passed to ItemParser.parseVideoItem; items it returns
                // null for are dropped without affecting the rest.
                val videoItem: VideoItem? = ItemParser.parseVideoItem(itemObject)
                if (videoItem != null) {
                    videoList.add(videoItem)
                }
            }
        }
        // A shelf whose items all failed to parse is not added, so no empty shelf reaches the
        // model.
        if (videoList.isNullOrEmpty()) return

        val shelfInfo = ChannelShelfInfo().apply {
            this.title = title
            this.subTitle = subTitle
            infoType = "video"
            this.actionType = ""
            clickTrackingParams = ""
            url = ""
            apiUrl = ""
            browseId = ""
            itemList = videoList
        }
        shelfList.add(shelfInfo)
    }

    /**
     * Builds a shelf from a horizontal list whose items may be grid videos, playlists or channels,
     * along with the shelf's own endpoint for opening the full list.
     */
    private fun addGridShelf(shelfList: MutableList<ChannelShelfInfo>, shelfJson: String) {
        val shelfObject = JSONObject(shelfJson)
        val title =
            ItemParser.parseRunsText(JsonPathUtils.getString("title.runs", shelfObject))
        val subTitle: String =
            JsonPathUtils.getString("subtitle.simpleText", shelfObject)
        val params: String =
            JsonPathUtils.getString("endpoint.clickTrackingParams", shelfObject)
        val url: String =
            JsonPathUtils.getString("endpoint.commandMetadata.webCommandMetadata.url", shelfObject)
        // The endpoint url decides actionType, for example a url containing "/videos?" gives
        // "videoTab".
        val type = tabTypeFromUrl(url)
        val apiUrl: String =
            JsonPathUtils.getString("endpoint.commandMetadata.webCommandMetadata.apiUrl",
                shelfObject)
        val browseId: String =
            JsonPathUtils.getString("endpoint.browseEndpoint.browseId", shelfObject)
        val itemsJson =
            JsonPathUtils.getString("content.horizontalListRenderer.items", shelfObject)
        val objList: MutableList<Any> = ArrayList()
        // infoType ends up as the kind of the last recognized item: for items [gridVideoRenderer,
        // gridPlaylistRenderer] it is "playlist" while objList holds both a VideoItem and a
        // PlaylistItem.
        var infoType: String = ""

        if (!TextUtils.isEmpty(itemsJson)) {
            val itemsArray = JSONArray(itemsJson)
            val itemSize = itemsArray.length()
            for (i in 0 until itemSize) {
                val itemObject = itemsArray.getJSONObject(i)

                val videoJsonObject =
                    JsonPathUtils.getString("gridVideoRenderer", itemObject)
                if (!TextUtils.isEmpty(videoJsonObject)) {
                    // infoType is set before parsing, so it changes even when the item then fails
                    // to parse and adds nothing to objList.
                    infoType = "videoList"
                    val videoItem: VideoItem? = ItemParser.parseVideoItem(itemObject)
                    if (videoItem != null) {
                        objList.add(videoItem)
                    }
                    // Each item is checked as video, then playlist, then channel, and the first
                    // match wins; the continue skips the later checks.
                    continue
                }
                val playlistJsonObject =
                    JsonPathUtils.getString("gridPlaylistRenderer", itemObject)
                if (!TextUtils.isEmpty(playlistJsonObject)) {
                    infoType = "playlist"
                    val playlistItem: PlaylistItem? = ItemParser.parsePlaylist(itemObject)
                    if (playlistItem != null) {
                        objList.add(playlistItem)
                    }
                    continue
                }
                val channelJsonObject =
                    JsonPathUtils.getString("gridChannelRenderer", itemObject)
                if (!TextUtils.isEmpty(channelJsonObject)) {
                    infoType = "channel"
                    val channelItem: ChannelItem? = ItemParser.parseChannel(itemObject)
                    if (channelItem != null) {
                        objList.add(channelItem)
                    }
                }
            }
        }

        // Both checks are needed: infoType empty means no item was recognized, while a set
        // infoType with an empty objList means recognized items all failed to parse.
        if (TextUtils.isEmpty(infoType)) return

        if (objList.isNullOrEmpty()) return

        val shelfInfo = ChannelShelfInfo().apply {
            this.title = title
            this.subTitle = subTitle
            this.infoType = infoType
            this.actionType = type
            clickTrackingParams = params
            this.url = url
            this.apiUrl = apiUrl
            this.browseId = browseId
            itemList = objList
        }
        shelfList.add(shelfInfo)
    }

    // Maps a shelf endpoint url to the action type of the shelf.
    private fun tabTypeFromUrl(tabUrl: String): String {
        return when {
            // The check needs the segment followed by "?", so a url such as ".../videos" without a
            // query string maps to "". "/playlists?" and "/playlist?" never overlap, because
            // "playlists?" does not contain "playlist?".
            tabUrl.contains("/videos?") -> {
                "videoTab"
            }
            tabUrl.contains("/playlists?") -> {
                "playlistTab"
            }
            tabUrl.contains("/playlist?") -> {
                "playlist"
            }
            tabUrl.contains("/channels?") -> {
                "channelTab"
            }
            else -> ""
        }
    }
}
