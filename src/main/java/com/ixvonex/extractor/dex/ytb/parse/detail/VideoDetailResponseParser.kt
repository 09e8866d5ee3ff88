package com.ixvonex.extractor.dex.ytb.parse.detail

import com.ixvonex.extractor.base.ytb.model.IBaseItem
import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.IVideoDetail
import com.ixvonex.extractor.base.ytb.model.param.IRequestDetailParam
import com.ixvonex.extractor.dex.common.util.HotFixStringUtils
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.response.ApiResponse
import com.ixvonex.extractor.dex.response.SuccessResponse
import com.ixvonex.extractor.dex.ytb.parse.ItemParser
import com.ixvonex.extractor.dex.ytb.parse.ResponseParser
import com.ixvonex.extractor.dex.ytb.parse.YoutubeParamsMap
import com.ixvonex.extractor.dex.ytb.parse.bean.PlaylistInfo
import com.ixvonex.extractor.dex.ytb.parse.bean.VideoDetail
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads the watch page. ytInitialPlayerResponse gives the video, its playability, tracking URLs
 * and manifests; ytInitialData the counts, rate buttons, channel, related videos, the playlist it
 * plays in and the first comment token. That token and the page's XSRF token are stored under the
 * video's watch URL for the comment requests that follow. A video that cannot be played keeps its
 * detail, with playabilityStatus and reason; only a page without the video fails.
 */
class VideoDetailResponseParser : ResponseParser<IRequestDetailParam, IVideoDetail>() {

    companion object {
        const val DATA_MARKER = "var ytInitialData = "
        const val PLAYER_MARKER = "var ytInitialPlayerResponse = "
        private const val WATCH_URL = "https://www.youtube.com/watch?v="
        private const val RESULTS = "contents.twoColumnWatchNextResults.results.results.contents"
    }

    override fun createErrorResponse(code: Int, msg: String): IBaseResponse<IVideoDetail> =
        ApiResponse(code, msg, VideoDetail())

    override fun parseResponse(
        requestParam: IRequestDetailParam,
        response: String
    ): IBaseResponse<IVideoDetail> {
        val data = HotFixStringUtils.extractJson(response, DATA_MARKER)
            ?: return createErrorResponse(-110000, "ytInitialData is empty")
        val player = HotFixStringUtils.extractJson(response, PLAYER_MARKER)
            ?: return createErrorResponse(-110000, "ytInitialPlayerResponse is empty")
        // An unavailable video's page has no videoDetails; its status reason is the message.
        val details = player.optJSONObject("videoDetails")
            ?: return createErrorResponse(-110001, JsonPathUtils.getString("playabilityStatus.reason", player))

        val tracking = player.optJSONObject("playbackTracking")
        val detail = VideoDetail().apply {
            id = details.optString("videoId")
            url = WATCH_URL + id
            originalUrl = requestParam.url
            title = details.optString("title")
            image = ItemParser.parseThumbnail(JsonPathUtils.getString("thumbnail.thumbnails", details))
            des = details.optString("shortDescription")
            duration = details.optLong("lengthSeconds")
            viewCount = details.optLong("viewCount")
            isLive = details.optBoolean("isLive")
            isUpcoming = details.optBoolean("isUpcoming")
            channelId = details.optString("channelId")
            channelName = details.optString("author")
            uploadDate = JsonPathUtils.getString("microformat.playerMicroformatRenderer.uploadDate", player)
            playabilityStatus = JsonPathUtils.getString("playabilityStatus.status", player)
            reason = JsonPathUtils.getString("playabilityStatus.reason", player)
            startSeconds = JsonPathUtils.getString("currentVideoEndpoint.watchEndpoint.startTimeSeconds", data)
                .ifEmpty { startSeconds }

            qoeUrl = JsonPathUtils.getString("qoeUrl.baseUrl", tracking)
            videoStatsPlaybackUrl = JsonPathUtils.getString("videostatsPlaybackUrl.baseUrl", tracking)
            videoStatsWatchtimeUrl = JsonPathUtils.getString("videostatsWatchtimeUrl.baseUrl", tracking)
            atrUrl = JsonPathUtils.getString("atrUrl.baseUrl", tracking)
            setAwesomeUrl = JsonPathUtils.getString("setAwesomeUrl.baseUrl", tracking)
            ptrackingUrl = JsonPathUtils.getString("ptrackingUrl.baseUrl", tracking)
            dashManifestUrl = JsonPathUtils.getString("streamingData.dashManifestUrl", player)
            hlsManifestUrl = JsonPathUtils.getString("streamingData.hlsManifestUrl", player)

            val primary = "$RESULTS.videoPrimaryInfoRenderer"
            shortViewCount = JsonPathUtils.getString("$primary.viewCount.videoViewCountRenderer.shortViewCount.simpleText", data)
            publishAt = JsonPathUtils.getString("$primary.dateText.simpleText", data)
            // The page offers no watch-later button for the video itself, so both edits are
            // built from its id, as the playlist menus give them.
            watchLaterUrl = "/youtubei/v1/browse/edit_playlist"
            addToWatchLaterEndPoint = watchLaterEdit(JSONObject().put("addedVideoId", id).put("action", "ACTION_ADD_VIDEO"))
            removeFromWatchLaterEndPoint = watchLaterEdit(
                JSONObject().put("action", "ACTION_REMOVE_VIDEO_BY_VIDEO_ID").put("removedVideoId", id))
            videoItemList = ArrayList<IBaseItem>().also {
                parseRelated(JsonPathUtils.getString(
                    "contents.twoColumnWatchNextResults.secondaryResults.secondaryResults.results", data), it)
            }
        }
        parseRateButtons(detail, JsonPathUtils.getString("$RESULTS.videoPrimaryInfoRenderer.videoActions.menuRenderer.topLevelButtons", data))
        val secondary = JsonPathUtils.getString("$RESULTS.videoSecondaryInfoRenderer", data)
        if (secondary.isNotEmpty()) parseChannel(detail, JSONObject(secondary))
        parsePlaylist(JsonPathUtils.getString("contents.twoColumnWatchNextResults.playlist.playlist", data))
            ?.let { detail.playlistInfo = it }

        val comments = "$RESULTS.itemSectionRenderer.continuations.nextContinuationData"
        val xsrfToken = readXsrfToken(response)
        YoutubeParamsMap.getInstance().apply {
            put(YoutubeParamsMap.XSRF_TOKEN, xsrfToken)
            put(YoutubeParamsMap.SESSION_TOKEN + detail.url, xsrfToken)
            put(YoutubeParamsMap.COMMENT_CONTINUATION + detail.url, JsonPathUtils.getString("$comments.continuation", data))
            put(YoutubeParamsMap.COMMENT_CLICK_TRACKING_PARAMS + detail.url,
                JsonPathUtils.getString("$comments.clickTrackingParams", data))
        }
        return SuccessResponse(detail)
    }

    /**
     * The watch page has no further pages.
     */
    override fun parseContinuation(
        requestParam: IRequestDetailParam,
        response: String
    ): IBaseResponse<IVideoDetail> = createErrorResponse(-110100, "no more")

    /**
     * The page's ytcfg value; its JSON escapes (such as \u003d) are decoded.
     */
    private fun readXsrfToken(page: String): String {
        val member = Regex("\"XSRF_TOKEN\":\"[^\"]*\"").find(page)?.value ?: return ""
        return JSONObject("{$member}").optString("XSRF_TOKEN")
    }

    private fun watchLaterEdit(action: JSONObject): String = ItemParser.formatEndpoint(
        JSONObject().put("playlistId", "WL").put("actions", JSONArray().put(action)).toString())

    /**
     * The like and dislike toggle buttons: the default endpoint rates, the toggled one removes the
     * rating. The count is read from the label of the text on show.
     */
    private fun parseRateButtons(detail: VideoDetail, buttons: String) {
        if (buttons.isEmpty()) return
        val array = JSONArray(buttons)
        for (i in 0 until array.length()) {
            val button = array.optJSONObject(i)?.optJSONObject("toggleButtonRenderer") ?: continue
            val toggled = button.optBoolean("isToggled")
            val text = if (toggled) "toggledText" else "defaultText"
            val count = JsonPathUtils.getString("$text.accessibility.accessibilityData.label", button)
                .filter { it.isDigit() }.toLongOrNull() ?: 0L
            val url = JsonPathUtils.getString("defaultServiceEndpoint.commandMetadata.webCommandMetadata.apiUrl", button)
            val params = rateParams(button.optJSONObject("defaultServiceEndpoint"))
            val removeUrl = JsonPathUtils.getString("toggledServiceEndpoint.commandMetadata.webCommandMetadata.apiUrl", button)
            val removeParams = rateParams(button.optJSONObject("toggledServiceEndpoint"))
            val tracking = JsonPathUtils.getString("toggledServiceEndpoint.clickTrackingParams", button)
            when (JsonPathUtils.getString("defaultIcon.iconType", button)) {
                "LIKE" -> detail.apply {
                    isLiked = toggled
                    likeCount = count
                    likeUrl = url
                    likeParams = params
                    removeLikeUrl = removeUrl
                    removeLikeParams = removeParams
                    toggledLikeClickTrackingParams = tracking
                }
                "DISLIKE" -> detail.apply {
                    isDisliked = toggled
                    dislikeCount = count
                    dislikeUrl = url
                    dislikeParams = params
                    removeDislikeUrl = removeUrl
                    removeDislikeParams = removeParams
                    toggledDislikeClickTrackingParams = tracking
                }
            }
        }
    }

    /**
     * A likeEndpoint as the like API takes it, as PlaylistInfoParser sends it: without its status,
     * its likeParams, dislikeParams or removeLikeParams named "params", outer braces stripped.
     */
    private fun rateParams(endpoint: JSONObject?): String {
        val like = endpoint?.optJSONObject("likeEndpoint") ?: return ""
        like.remove("status")
        return ItemParser.formatEndpoint(like.toString())
            .replace(Regex("\"(like|dislike|removeLike)Params\""), "\"params\"")
    }

    /**
     * The owner with the subscribe button is read as a channel renderer, so its subscribe and
     * unsubscribe actions come out as ItemParser gives them for any channel.
     */
    private fun parseChannel(detail: VideoDetail, secondary: JSONObject) {
        val owner = secondary.optJSONObject("owner")?.optJSONObject("videoOwnerRenderer") ?: return
        owner.put("channelId", detail.channelId).put("subscribeButton", secondary.opt("subscribeButton"))
        val channel = ItemParser.parseChannel(JSONObject().put("channelRenderer", owner)) ?: return
        detail.apply {
            channelUrl = channel.url
            channelIcon = channel.image
            subscriberCount = channel.subscriberCount
            isSubscribed = channel.isSubscribed
            subscribeUrl = channel.subscribeUrl
            subscribeParam = channel.subscribeParam
            subscribeClickParams = channel.subscribeClickParams
            unsubscribeUrl = channel.unsubscribeUrl
            unsubscribeParam = channel.unsubscribeParam
            unsubscribeClickParams = channel.unsubscribeClickParams
        }
    }

    /**
     * Related videos with their watch-later menus, and related playlists. The up-next video sits
     * in its own renderer ahead of the rest.
     */
    private fun parseRelated(results: String, items: MutableList<IBaseItem>) {
        if (results.isEmpty()) return
        val array = JSONArray(results)
        for (i in 0 until array.length()) {
            val entry = array.optJSONObject(i) ?: continue
            parseRelated(JsonPathUtils.getString("compactAutoplayRenderer.contents", entry), items)
            val video = ItemParser.parseVideoItem(entry)
            if (video != null) {
                ItemParser.parseMenuItems(video, JsonPathUtils.getString("compactVideoRenderer.menu.menuRenderer.items", entry))
                items.add(video)
            } else {
                ItemParser.parsePlaylist(entry)?.let { items.add(it) }
            }
        }
    }

    /**
     * The playlist panel of a video played in a list; null when it plays alone.
     */
    private fun parsePlaylist(playlist: String): PlaylistInfo? {
        if (playlist.isEmpty()) return null
        val json = JSONObject(playlist)
        val contents = json.optJSONArray("contents") ?: JSONArray()
        return PlaylistInfo().apply {
            id = json.optString("playlistId")
            url = "https://www.youtube.com/playlist?list=$id"
            title = json.optString("title")
            videoCount = json.optString("totalVideos")
            channelName = JsonPathUtils.getString("ownerName.simpleText", json)
            videoList = (0 until contents.length()).mapNotNull { ItemParser.parseVideoItem(contents.optJSONObject(it)) }
        }
    }
}
