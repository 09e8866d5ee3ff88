/*
 * Builds a playlist's info from a browse response: the header comes from microformat and metadata,
 * the owner from the sidebar, and the video rows from the playlist's list renderer. parseResponse
 * walks the rows and hands each one to ItemParser, storing any continuation entry for the
 * request's tab tag, then reads hasMoreVideo back from YoutubeParamsMap under that tab tag.
 * parseStats, parseLikeButton and parsePrivacy write the companion fields, and parseResponse reads
 * those fields only after all three have run. parseContinuation parses later pages with the same
 * row handling, and both parse methods and createErrorResponse copy the companion fields into each
 * PlaylistInfo they return.
 */
package com.ixvonex.extractor.dex.ytb.parse.playlist.info

import android.text.TextUtils
import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.IPlaylistInfo
import com.ixvonex.extractor.base.ytb.model.param.IRequestPlaylistParam
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.common.util.PlaylistIdUtils
import com.ixvonex.extractor.dex.response.ApiResponse
import com.ixvonex.extractor.dex.response.SuccessResponse
import com.ixvonex.extractor.dex.ytb.parse.ItemParser
import com.ixvonex.extractor.dex.ytb.parse.ResponseParser
import com.ixvonex.extractor.dex.ytb.parse.YoutubeParamsMap
import com.ixvonex.extractor.dex.ytb.parse.bean.PlaylistInfo
import com.ixvonex.extractor.dex.ytb.parse.bean.VideoItem
import org.json.JSONArray
import org.json.JSONObject

/**
 * Parsed like, privacy and stats values live in fields shared across calls (each call makes a new
 * parser). parseContinuation and createErrorResponse reuse whatever the last parseResponse stored.
 */
class PlaylistInfoParser : ResponseParser<IRequestPlaylistParam, IPlaylistInfo>() {

    /**
     * These fields are assigned only by parseStats, parseLikeButton, parsePrivacy and the first
     * line of parseResponse, and nothing resets them. A response that lacks a section therefore
     * leaves that section's values from an earlier parse. videoCount starts at "0" rather than "",
     * so a result built before any stats were parsed reports "0".
     */
    companion object {
    private var liked = false
    private var privacy = ""
    private var likeUrl = ""
    private var likeEndpoint = ""
    private var likeTrackingParams = ""
    private var removeLikeUrl = ""
    private var removeLikeEndpoint = ""
    private var removeLikeTrackingParams = ""
    private var viewCount = ""
    private var videoCount = "0"
    private var lastUpdateTime = ""
    private var playlistUrl = ""
    }

    override fun createErrorResponse(
        errorCode: Int,
        msg: String
    ): IBaseResponse<IPlaylistInfo> {
        // Keeps the stored like and stats values and builds id from the last stored playlistUrl.
        // Every other text field is blank, the list is empty and hasMoreVideo is false.
        // privacySelected is not assigned here.
        val info = PlaylistInfo().also {
            it.like = liked
            it.likeUrl = likeUrl
            it.likeEndpoint = likeEndpoint
            it.likeTrackingParams = likeTrackingParams
            it.removeLikeUrl = removeLikeUrl
            it.removeLikeEndpoint = removeLikeEndpoint
            it.removeLikeTrackingParams = removeLikeTrackingParams
            it.viewCount = viewCount
            it.lastUpdateTime = lastUpdateTime
            it.hasMoreVideo = false
            it.videoList = ArrayList()
            it.channelId = ""
            it.channelUrl = ""
            it.channelImage = ""
            it.channelName = ""
            it.browserId = ""
            it.videoCount = videoCount
            it.id = PlaylistIdUtils.getPlaylistId(playlistUrl)
            it.url = ""
            it.image = ""
            it.title = ""
            it.desc = ""
            it.contentType = ""
        }
        return ApiResponse(errorCode, msg, info)
    }

    override fun parseResponse(
        requestParam: IRequestPlaylistParam,
        response: String
    ): IBaseResponse<IPlaylistInfo> {
        // Stored before any check that can fail, so the -240000 error below builds its id from
        // this request's URL rather than from a previous one.
        playlistUrl = requestParam.playlistUrl
        // Clears this tab's continuation before the item loop, which may store a new one through
        // saveContinuation. The check near the end then reads the token under CONTINUATION_TOKEN
        // plus the same tab tag.
        ItemParser.clearContinuation(requestParam.tabTag)
        val jsonObject = JSONObject(response)
        val microformat =
            JsonPathUtils.getString("microformat.microformatDataRenderer", jsonObject).orEmpty()
        // Without microformatDataRenderer the page counts as empty, and the error carries the
        // stored like and stats values rather than anything from this response.
        if (microformat.isEmpty()) {
            return createErrorResponse(-240000, "contents is empty")
        }

        // getString gives the matched node back as JSON text, so the text is parsed again to read
        // title, urlCanonical and thumbnails from it.
        val jsonObjMicroformat = JSONObject(microformat)
        val title = jsonObjMicroformat.optString("title")
        val desc =
            JsonPathUtils.getString("metadata.playlistMetadataRenderer.description", jsonObject)
        var url = jsonObjMicroformat.optString("urlCanonical")
        if (url.startsWith("http:")) {
            url = url.replace("http:", "https:")
        }
        val image = ItemParser.parseThumbnail(
            JsonPathUtils.getString(
                "thumbnail.thumbnails",
                jsonObjMicroformat
            )
        )

        // The four owner values stay "" when the sidebar has no videoOwnerRenderer, and channelUrl
        // below then stays "" as well.
        var channelImage = ""
        var channelName = ""
        var channelId = ""
        var channelLink = ""
        val sidebarVideoOwner = JsonPathUtils.getString(
            "sidebar.playlistSidebarRenderer.items.playlistSidebarSecondaryInfoRenderer.videoOwner.videoOwnerRenderer",
            jsonObject
        ).orEmpty()
        if (sidebarVideoOwner.isNotEmpty()) {
            val jsonObjIdentity = JSONObject(sidebarVideoOwner)
            channelImage = ItemParser.parseThumbnail(
                JsonPathUtils.getString(
                    "thumbnail.thumbnails",
                    jsonObjIdentity
                )
            )
            channelName = JsonPathUtils.getString(
                "title.runs.text",
                jsonObjIdentity
            )
            channelId = JsonPathUtils.getString(
                "title.runs.navigationEndpoint.browseEndpoint.browseId",
                jsonObjIdentity
            )
            channelLink = JsonPathUtils.getString(
                "title.runs.navigationEndpoint.commandMetadata.webCommandMetadata.url",
                jsonObjIdentity
            )
        }

        // When this path finds nothing, videoList stays empty and the method still returns success
        // with the header fields. Only a missing microformat is an error.
        val itemsJson = JsonPathUtils.getString(
            "contents.twoColumnBrowseResultsRenderer.tabs.tabRenderer.content.sectionListRenderer.contents.itemSectionRenderer.contents.playlistVideoListRenderer.contents",
            jsonObject
        ).orEmpty()
        val videoList = ArrayList<VideoItem>()
        if (itemsJson.isNotEmpty()) {
            val itemArray = JSONArray(itemsJson)
            if (itemArray.length() > 0) {
                for (i in 0 until itemArray.length()) {
                    val itemObject = itemArray.getJSONObject(i)
                    // A continuationItemRenderer entry marks the next page, not a video. It is
                    // stored for the tab tag and adds nothing to videoList.
                    if (itemObject.has("continuationItemRenderer")) {
                        ItemParser.saveContinuation(itemObject, requestParam.tabTag)
                    } else {
                        // Rows for which parseVideoItem returns null are skipped, so videoList can
                        // be shorter than the array.
                        val itemVideo = ItemParser.parseVideoItem(itemObject)
                        if (itemVideo != null) {
                            val urlPath = JsonPathUtils.getString(
                                "playlistVideoRenderer.navigationEndpoint.commandMetadata.webCommandMetadata.url",
                                itemObject
                            ).orEmpty()
                            itemVideo.originalUrl =
                                if (urlPath.isNotEmpty()) "https://www.youtube.com$urlPath" else itemVideo.url

                            val dataMenuItems =
                                JsonPathUtils.getString(
                                    "playlistVideoRenderer.menu.menuRenderer.items",
                                    itemObject
                                )
                            // Attaches the row's menu actions to the item before the item is added
                            // to the list.
                            ItemParser.parseMenuItems(itemVideo, dataMenuItems)
                            videoList.add(itemVideo)
                        }
                    }
                }
            }
        }

        // These three calls must run before the PlaylistInfo below, because it reads the companion
        // fields they write. parseStats and parsePrivacy use getJSONObject, so an entry that is
        // not an object throws out of parseResponse.
        parseStats(jsonObject)
        parseLikeButton(jsonObject)
        parsePrivacy(jsonObject)

        val info = PlaylistInfo().also {
            it.like = liked
            it.privacySelected = privacy
            it.likeUrl = likeUrl
            it.likeEndpoint = likeEndpoint
            it.likeTrackingParams = likeTrackingParams
            it.removeLikeUrl = removeLikeUrl
            it.removeLikeEndpoint = removeLikeEndpoint
            it.removeLikeTrackingParams = removeLikeTrackingParams
            it.viewCount = viewCount
            it.lastUpdateTime = lastUpdateTime
            val continuation = YoutubeParamsMap.getInstance()[YoutubeParamsMap.CONTINUATION_TOKEN + requestParam.tabTag]
            // A null or empty token gives false: when continuation is null, toString is skipped
            // and TextUtils.isEmpty(null) is true.
            it.hasMoreVideo = !TextUtils.isEmpty(continuation?.toString())
            it.videoList = videoList
            it.channelId = channelId
            it.channelUrl = if (channelLink.isEmpty()) "" else "https://www.youtube.com" + channelLink
            it.channelImage = channelImage
            it.channelName = channelName
            it.browserId = ""
            it.videoCount = videoCount
            // The id is derived from the request URL, not from the canonical url found in the
            // response.
            it.id = PlaylistIdUtils.getPlaylistId(requestParam.playlistUrl)
            it.url = url
            it.image = image
            it.title = title
            it.desc = desc
            it.contentType = ""
        }

        return SuccessResponse(info)
    }

    /**
     * A continuation page has no playlist header, so title, image and channel stay blank. Like
     * state and stats come from the fields set by an earlier parseResponse.
     */
    override fun parseContinuation(
        requestParam: IRequestPlaylistParam,
        response: String
    ): IBaseResponse<IPlaylistInfo> {
        // Any exception, such as malformed JSON or a non-object array entry, becomes error
        // -10010000 carrying the tab tag and exception class name. parseResponse has no such catch.
        return try {
            // Follows the same order as parseResponse: the token is cleared first, then the loop's
            // saveContinuation calls may store this page's token before hasMoreVideo is read.
            ItemParser.clearContinuation(requestParam.tabTag)
            val jsonObject = JSONObject(response)
            val items = JsonPathUtils.getString(
                "onResponseReceivedActions.appendContinuationItemsAction.continuationItems",
                jsonObject
            ).orEmpty()
            // A page without continuationItems and a page with an empty array both give -240100,
            // told apart only by the message.
            if (items.isEmpty()) return createErrorResponse(-240100, "items is empty")

            val itemArray = JSONArray(items)
            if (itemArray.length() <= 0) return createErrorResponse(-240100, "itemArray is empty")

            val videoList = ArrayList<VideoItem>()
            // Rows are handled exactly as in parseResponse: continuation entries are stored, null
            // video rows are dropped, and originalUrl and menu items are filled in.
            for (i in 0 until itemArray.length()) {
                val itemObject = itemArray.getJSONObject(i)
                if (itemObject.has("continuationItemRenderer")) {
                    ItemParser.saveContinuation(itemObject, requestParam.tabTag)
                } else {
                    val itemVideo = ItemParser.parseVideoItem(itemObject)
                    if (itemVideo != null) {
                        val urlPath = JsonPathUtils.getString(
                            "playlistVideoRenderer.navigationEndpoint.commandMetadata.webCommandMetadata.url",
                            itemObject
                        ).orEmpty()
                        itemVideo.originalUrl =
                            if (urlPath.isNotEmpty()) "https://www.youtube.com$urlPath" else itemVideo.url

                        val dataMenuItems =
                            JsonPathUtils.getString(
                                "playlistVideoRenderer.menu.menuRenderer.items",
                                itemObject
                            )
                        ItemParser.parseMenuItems(itemVideo, dataMenuItems)
                        videoList.add(itemVideo)
                    }
                }
            }

            // Header and channel fields are blank. Like and stats values come from the companion
            // fields, so videoCount is the value from the stats, not the size of this page's list.
            val info = PlaylistInfo().also {
                it.like = liked
                it.likeUrl = likeUrl
                it.likeEndpoint = likeEndpoint
                it.likeTrackingParams = likeTrackingParams
                it.removeLikeUrl = removeLikeUrl
                it.removeLikeEndpoint = removeLikeEndpoint
                it.removeLikeTrackingParams = removeLikeTrackingParams
                it.viewCount = viewCount
                it.lastUpdateTime = lastUpdateTime
                val continuation = YoutubeParamsMap.getInstance()[YoutubeParamsMap.CONTINUATION_TOKEN + requestParam.tabTag]
                it.hasMoreVideo = !TextUtils.isEmpty(continuation?.toString())
                it.videoList = videoList
                it.channelId = ""
                it.channelUrl = ""
                it.channelImage = ""
                it.channelName = ""
                it.browserId = ""
                it.videoCount = videoCount
                it.id = PlaylistIdUtils.getPlaylistId(requestParam.playlistUrl)
                it.url = ""
                it.image = ""
                it.title = ""
                it.desc = ""
                it.contentType = ""
            }
            SuccessResponse(info)
        } catch (e: Exception) {
            createErrorResponse(-10010000, "tag = ${requestParam.tabTag}, ${e.javaClass.simpleName}")
        }
    }

    /**
     * Does nothing when there is no toggle button. Otherwise liked takes isToggled, which is false
     * when the key is missing. The six like and remove fields are filled only when the default
     * icon is PLAYLIST_ADD; otherwise they keep earlier values.
     */
    private fun parseLikeButton(jsonObject: JSONObject) {
        val topLevelButtons = JsonPathUtils.getString(
            "sidebar.playlistSidebarRenderer.items.playlistSidebarPrimaryInfoRenderer.menu.menuRenderer.topLevelButtons.toggleButtonRenderer",
            jsonObject
        ).orEmpty()
        if (topLevelButtons.isNotEmpty()) {
            val jsonButton = JSONObject(topLevelButtons)
            val defaultIcon = jsonButton.optJSONObject("defaultIcon")
            val iconType = defaultIcon?.optString("iconType").orEmpty()
            liked = jsonButton.optBoolean("isToggled")
            if ("PLAYLIST_ADD" == iconType) {
                val defaultState = JsonPathUtils.getString(
                    "defaultServiceEndpoint.likeEndpoint.status",
                    jsonButton
                )
                val defaultUrl = JsonPathUtils.getString(
                    "defaultServiceEndpoint.commandMetadata.webCommandMetadata.apiUrl",
                    jsonButton
                )
                val defaultParam = JsonPathUtils.getString(
                    "defaultServiceEndpoint.clickTrackingParams",
                    jsonButton
                )
                var defaultEndpoint = JsonPathUtils.getString(
                    "defaultServiceEndpoint.likeEndpoint",
                    jsonButton
                )
                if (!TextUtils.isEmpty(defaultEndpoint)) {
                    // The status member is dropped from the endpoint before formatting, so the
                    // stored endpoint carries only the remaining members. The toggled endpoint
                    // below gets the same treatment.
                    val jsonEndpoint = JSONObject(defaultEndpoint).also {
                        it.remove("status")
                    }
                    defaultEndpoint = ItemParser.formatEndpoint(jsonEndpoint.toString())
                }
                val toggledUrl = JsonPathUtils.getString(
                    "toggledServiceEndpoint.commandMetadata.webCommandMetadata.apiUrl",
                    jsonButton
                )
                val toggledParam = JsonPathUtils.getString(
                    "toggledServiceEndpoint.clickTrackingParams",
                    jsonButton
                )
                var toggledEndpoint = JsonPathUtils.getString(
                    "toggledServiceEndpoint.likeEndpoint",
                    jsonButton
                )
                if (!TextUtils.isEmpty(toggledEndpoint)) {
                    val jsonEndpoint = JSONObject(toggledEndpoint)
                    jsonEndpoint.remove("status")
                    toggledEndpoint = ItemParser.formatEndpoint(jsonEndpoint.toString())
                }

                // A default status of "LIKE" means the untoggled button likes and the toggled one
                // removes the like; any other status swaps the two roles. Either way, the like
                // endpoint has its quoted "likeParams" key renamed and the remove endpoint its
                // "removeLikeParams" key. For example, "likeParams":"abc" becomes "params":"abc",
                // and only the quoted key text changes.
                if ("LIKE" == defaultState) {
                    likeUrl = defaultUrl
                    likeTrackingParams = defaultParam
                    likeEndpoint =
                        defaultEndpoint.replace("\"likeParams\"", "\"params\"")

                    removeLikeUrl = toggledUrl
                    removeLikeTrackingParams = toggledParam
                    removeLikeEndpoint = toggledEndpoint.replace(
                        "\"removeLikeParams\"",
                        "\"params\""
                    )
                } else {
                    likeUrl = toggledUrl
                    likeTrackingParams = toggledParam
                    likeEndpoint = toggledEndpoint.replace(
                        "\"likeParams\"",
                        "\"params\""
                    )

                    removeLikeUrl = defaultUrl
                    removeLikeTrackingParams = defaultParam
                    removeLikeEndpoint = defaultEndpoint.replace(
                        "\"removeLikeParams\"",
                        "\"params\""
                    )
                }
            }
        }
    }

    /**
     * Each entry whose privacyDropdownItemRenderer has isSelected true overwrites privacy with its
     * icon type, so the last selected entry wins. A selected entry without an icon sets privacy to
     * "". With no form, no entries or no selected entry, privacy keeps its earlier value. Entries
     * without the renderer are skipped.
     */
    private fun parsePrivacy(jsonObject: JSONObject) {
        val privacyForm =
            JsonPathUtils.getString(
                "sidebar.playlistSidebarRenderer.items.playlistSidebarPrimaryInfoRenderer.privacyForm",
                jsonObject
            ).orEmpty()
        if (privacyForm.isNotEmpty()) {
            val dropdownRenderer = JsonPathUtils.getString(
                "dropdownFormFieldRenderer.dropdown.dropdownRenderer.entries",
                JSONObject(privacyForm)
            )
            if (!TextUtils.isEmpty(dropdownRenderer)) {
                val itemArray = JSONArray(dropdownRenderer)
                val itemArrayLength = itemArray.length()
                for (i in 0 until itemArrayLength) {
                    val optObject = itemArray.getJSONObject(i)
                        .optJSONObject("privacyDropdownItemRenderer")
                    if (optObject != null && optObject.optBoolean("isSelected")) {
                        val optIcon = optObject.optJSONObject("icon")
                        privacy = optIcon?.optString("iconType").orEmpty()
                    }
                }
            }
        }
    }

    /**
     * With fewer than three entries, the later fields keep their values from an earlier parse.
     * Entries past the third are ignored.
     */
    private fun parseStats(jsonObject: JSONObject) {
        val stats = JsonPathUtils.getString(
            "sidebar.playlistSidebarRenderer.items.playlistSidebarPrimaryInfoRenderer.stats",
            jsonObject
        ).orEmpty()
        if (stats.isNotEmpty()) {
            val statsArray = JSONArray(stats)
            // Entries by position: video count, view count, last update time.
            for (i in 0 until statsArray.length()) {
                val statEntry = statsArray.getJSONObject(i)
                when (i) {
                    0 -> {
                        videoCount = ItemParser.parseRunsText(
                            JsonPathUtils.getString(
                                "runs",
                                statEntry
                            )
                        )
                    }
                    1 -> {
                        viewCount = JsonPathUtils.getString(
                            "simpleText",
                            statEntry
                        )
                    }
                    2 -> {
                        // Takes only the second run's text: runs ["Last updated on ", X] give X.
                        // With fewer than two runs the result is "".
                        lastUpdateTime = statEntry.optJSONArray("runs")
                            ?.optJSONObject(1)
                            ?.optString("text").orEmpty()
                    }
                }
            }
        }
    }
}
