/*
 * Static helpers that read the site's JSON renderers into VideoItem, ChannelItem, PlaylistItem,
 * CommentItem and ChannelTabInfo beans, mostly by dotted paths through JsonPathUtils.
 * JsonPathUtils answers "" for anything missing, so absent fields become empty strings rather than
 * nulls. Nested arrays and objects come back as JSON text and are parsed again here with JSONArray
 * or JSONObject. parseSections walks a browse answer, hands each entry to the caller's parse
 * function and leaves the next page's token in YoutubeParamsMap, where BaseRequest reads it for
 * the next-page request. Endpoints meant to be resent are cut down by formatEndpoint so a request
 * can splice them in as its rootParam.
 */
package com.ixvonex.extractor.dex.ytb.parse

import android.text.TextUtils
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.common.util.ParseUtils
import com.ixvonex.extractor.dex.ytb.parse.bean.ChannelItem
import com.ixvonex.extractor.dex.ytb.parse.bean.PlaylistItem
import com.ixvonex.extractor.dex.ytb.parse.bean.VideoItem
import com.ixvonex.extractor.dex.ytb.parse.bean.channel.ChannelTabInfo
import com.ixvonex.extractor.dex.ytb.parse.bean.comment.CommentItem
import org.json.JSONArray
import org.json.JSONObject

/**
 * Turns the page's renderers into beans. Each parse takes the object that holds the renderer
 * under its key (for example {"videoRenderer": {...}}) and gives null when it holds none.
 */
class ItemParser {
    companion object {
        /**
         * Prefix for the relative paths the renderers hold.
         */
        private const val HOST = "https://www.youtube.com"
        /**
         * Keys are tried in list order, and the first that holds an object is taken as the
         * renderer.
         */
        private val VIDEO_RENDERERS = listOf("videoRenderer", "gridVideoRenderer", "playlistVideoRenderer", "compactVideoRenderer",
            "playlistPanelVideoRenderer")
        private val CHANNEL_RENDERERS = listOf("channelRenderer", "gridChannelRenderer")
        private val PLAYLIST_RENDERERS = listOf("playlistRenderer", "gridPlaylistRenderer", "compactPlaylistRenderer")
        /**
         * Where a path meets an array, JsonPathUtils takes the first element holding the next key.
         * At "tabs", that is the first tab that has a tabRenderer.
         */
        private const val SECTIONS = "contents.twoColumnBrowseResultsRenderer.tabs.tabRenderer.content.sectionListRenderer.contents"
        /**
         * The sections a continuation page appends, read from the first action that holds an
         * appendContinuationItemsAction.
         */
        private const val APPENDED_SECTIONS = "onResponseReceivedActions.appendContinuationItemsAction.continuationItems"

        /**
         * The texts of a runs array joined; "" when there are none.
         */
        fun parseRunsText(runs: String?): String {
            // Runs without a text add nothing. [{"text":"a"},{"text":"b"}] gives "ab". A non-array
            // string throws JSONException.
            if (TextUtils.isEmpty(runs)) return ""
            val array = JSONArray(runs)
            val text = StringBuilder()
            for (i in 0 until array.length()) {
                text.append(array.optJSONObject(i)?.optString("text").orEmpty())
            }
            return text.toString()
        }

        /**
         * The URL of the last (largest) thumbnail of a thumbnails array.
         */
        fun parseThumbnail(thumbnails: String?): String {
            if (TextUtils.isEmpty(thumbnails)) return ""
            val array = JSONArray(thumbnails)
            if (array.length() == 0) return ""
            val url = array.optJSONObject(array.length() - 1)?.optString("url").orEmpty()
            return if (url.startsWith("//")) "https:$url" else url
        }

        /**
         * An endpoint's JSON without its outer braces, ready to be sent as a request's rootParam.
         */
        fun formatEndpoint(endpoint: String?): String =
            endpoint.orEmpty().trim().removePrefix("{").removeSuffix("}")

        /**
         * simpleText is preferred, else the runs are joined.
         * {"title":{"runs":[{"text":"A"},{"text":"B"}]}} gives "AB".
         */
        private fun text(renderer: JSONObject, key: String): String {
            val simple = JsonPathUtils.getString("$key.simpleText", renderer)
            return if (simple.isNotEmpty()) simple else parseRunsText(JsonPathUtils.getString("$key.runs", renderer))
        }

        /**
         * A null item or one holding none of the keys gives null.
         */
        private fun renderer(item: JSONObject?, keys: List<String>): JSONObject? =
            keys.firstNotNullOfOrNull { item?.optJSONObject(it) }

        fun parseVideoItem(item: JSONObject?): VideoItem? {
            // No renderer or no videoId gives null, and parseSections then drops the entry.
            val renderer = renderer(item, VIDEO_RENDERERS) ?: return null
            val id = renderer.optString("videoId")
            if (id.isEmpty()) return null
            // The owner is the runs of the first non-empty byline of the three, tried in order.
            val owner = listOf("ownerText", "shortBylineText", "longBylineText")
                .map { JsonPathUtils.getString("$it.runs", renderer) }.firstOrNull { it.isNotEmpty() }.orEmpty()
            // With no owner runs, an empty array makes the channel paths below give "".
            val ownerRuns = if (owner.isEmpty()) JSONArray() else JSONArray(owner)
            return VideoItem().apply {
                this.id = id
                url = "$HOST/watch?v=$id"
                originalUrl = url
                title = text(renderer, "title")
                image = parseThumbnail(JsonPathUtils.getString("thumbnail.thumbnails", renderer))
                duration = text(renderer, "lengthText")
                // Falls back to the short view count when the full one is missing.
                viewCount = text(renderer, "viewCountText").ifEmpty { text(renderer, "shortViewCountText") }
                publishAt = text(renderer, "publishedTimeText")
                channelName = parseRunsText(owner)
                // Taken from the first owner run that has a navigationEndpoint.
                channelId = JsonPathUtils.getString("navigationEndpoint.browseEndpoint.browseId", ownerRuns)
                val channelPath = JsonPathUtils.getString("navigationEndpoint.commandMetadata.webCommandMetadata.url", ownerRuns)
                // channelUrl stays "" when no path is found, rather than becoming the bare host.
                channelUrl = if (channelPath.isEmpty()) "" else HOST + channelPath
                channelImage = parseThumbnail(JsonPathUtils.getString(
                    "channelThumbnailSupportedRenderers.channelThumbnailWithLinkRenderer.thumbnail.thumbnails", renderer))
            }
        }

        fun parseChannel(item: JSONObject?): ChannelItem? {
            // Like the video parse, no renderer or no channelId gives null.
            val renderer = renderer(item, CHANNEL_RENDERERS) ?: return null
            val id = renderer.optString("channelId")
            if (id.isEmpty()) return null
            val button = "subscribeButton.subscribeButtonRenderer"
            // Passing through "actions", the lookup takes the first action that holds an
            // openPopupAction.
            val unsubscribe = JsonPathUtils.getString("$button.onUnsubscribeEndpoints.signalServiceEndpoint.actions" +
                    ".openPopupAction.popup.confirmDialogRenderer.confirmButton.buttonRenderer.serviceEndpoint", renderer)
            return ChannelItem().apply {
                this.id = id
                val path = JsonPathUtils.getString("navigationEndpoint.commandMetadata.webCommandMetadata.url", renderer)
                // Without a navigation path, the URL falls back to "/channel/" plus the id.
                url = HOST + path.ifEmpty { "/channel/$id" }
                title = text(renderer, "title")
                image = parseThumbnail(JsonPathUtils.getString("thumbnail.thumbnails", renderer))
                subscriberCount = text(renderer, "subscriberCountText")
                videoCount = text(renderer, "videoCountText")
                // A boolean comes back from JsonPathUtils as "true" or "false". A missing one
                // gives "" and so false.
                isSubscribed = ParseUtils.parseBoolean(JsonPathUtils.getString("$button.subscribed", renderer), false)
                subscribeUrl = JsonPathUtils.getString("$button.onSubscribeEndpoints.commandMetadata.webCommandMetadata.apiUrl", renderer)
                // onSubscribeEndpoints is an array, so the first element holding subscribeEndpoint
                // is used, cut to its members.
                subscribeParam = formatEndpoint(JsonPathUtils.getString("$button.onSubscribeEndpoints.subscribeEndpoint", renderer))
                subscribeClickParams = JsonPathUtils.getString("$button.onSubscribeEndpoints.clickTrackingParams", renderer)
                // The unsubscribe fields are set only when the confirm button's endpoint is found.
                // Otherwise they are left untouched.
                if (unsubscribe.isNotEmpty()) {
                    val endpoint = JSONObject(unsubscribe)
                    unsubscribeUrl = JsonPathUtils.getString("commandMetadata.webCommandMetadata.apiUrl", endpoint)
                    unsubscribeParam = formatEndpoint(JsonPathUtils.getString("unsubscribeEndpoint", endpoint))
                    unsubscribeClickParams = JsonPathUtils.getString("clickTrackingParams", endpoint)
                }
            }
        }

        fun parsePlaylist(item: JSONObject?): PlaylistItem? {
            // As above, no renderer or no playlistId gives null.
            val renderer = renderer(item, PLAYLIST_RENDERERS) ?: return null
            val id = renderer.optString("playlistId")
            if (id.isEmpty()) return null
            // The short byline is preferred, with the long one as fallback.
            val owner = JsonPathUtils.getString("shortBylineText.runs", renderer)
                .ifEmpty { JsonPathUtils.getString("longBylineText.runs", renderer) }
            return PlaylistItem().apply {
                this.id = id
                url = "$HOST/playlist?list=$id"
                title = text(renderer, "title")
                // The thumbnail is taken from "thumbnail" first. At the "thumbnails" path, the
                // first array element holding "thumbnails" is read.
                image = parseThumbnail(JsonPathUtils.getString("thumbnail.thumbnails", renderer)
                    .ifEmpty { JsonPathUtils.getString("thumbnails.thumbnails", renderer) })
                // Order: the plain videoCount field, then the short text, then the full text.
                videoCount = renderer.optString("videoCount").ifEmpty { text(renderer, "videoCountShortText") }
                    .ifEmpty { text(renderer, "videoCountText") }
                channelName = parseRunsText(owner)
                // Read from the first owner run that has a navigationEndpoint, or "" with no
                // owner.
                channelId = if (owner.isEmpty()) "" else
                    JsonPathUtils.getString("navigationEndpoint.browseEndpoint.browseId", JSONArray(owner))
            }
        }

        /**
         * Reads a video's menu into its fields: the watch-later add and remove actions. A menu
         * that offers the remove action means the video is saved.
         */
        fun parseMenuItems(item: VideoItem, menuItems: String?) {
            // A missing menu leaves the item unchanged.
            if (TextUtils.isEmpty(menuItems)) return
            val array = JSONArray(menuItems)
            for (i in 0 until array.length()) {
                val endpoint = JsonPathUtils.getString("menuServiceItemRenderer.serviceEndpoint", array.optJSONObject(i))
                // Entries without a service endpoint are skipped.
                if (endpoint.isEmpty()) continue
                val endpointObj = JSONObject(endpoint)
                val apiUrl = JsonPathUtils.getString("commandMetadata.webCommandMetadata.apiUrl", endpointObj)
                val tracking = JsonPathUtils.getString("clickTrackingParams", endpointObj)
                val playlistEdit = JsonPathUtils.getString("playlistEditEndpoint", endpointObj)
                // The action is read through the "actions" array, from the first action that holds
                // one. Any other action changes no watch-later field.
                when (JsonPathUtils.getString("playlistEditEndpoint.actions.action", endpointObj)) {
                    "ACTION_ADD_VIDEO" -> {
                        item.watchLaterUrl = apiUrl
                        item.watchLaterTrackingParams = tracking
                        item.watchLaterEndPoint = formatEndpoint(playlistEdit)
                    }
                    "ACTION_REMOVE_VIDEO_BY_VIDEO_ID" -> {
                        // isWatchLater is only ever set to true here, never back to false.
                        item.isWatchLater = true
                        item.removeWatchLaterUrl = apiUrl
                        item.removeWatchLaterTrackingParams = tracking
                        item.removeWatchLaterEndPoint = formatEndpoint(playlistEdit)
                    }
                }
                // The "Not interested" entry's feedback action, sent by NotInterestedRequest.
                if (JsonPathUtils.getString("menuServiceItemRenderer.icon.iconType", array.optJSONObject(i)) == "NOT_INTERESTED") {
                    item.notInterestedUrl = apiUrl
                    item.notInterestedTrackingParams = tracking
                    // "" when the endpoint has no feedback token.
                    item.notInterestedToken = JsonPathUtils.getString("feedbackEndpoint.feedbackToken", endpointObj)
                }
            }
        }

        /**
         * Stores a continuationItemRenderer's token and click-tracking params under the tab tag,
         * for the next page's request.
         */
        fun saveContinuation(item: JSONObject, tabTag: String) {
            // Either value is "" when the renderer lacks it. BaseRequest sends no continuation for
            // an empty token.
            val endpoint = "continuationItemRenderer.continuationEndpoint"
            val token = JsonPathUtils.getString("$endpoint.continuationCommand.token", item)
            val tracking = JsonPathUtils.getString("$endpoint.clickTrackingParams", item)
            YoutubeParamsMap.getInstance()[YoutubeParamsMap.CONTINUATION_TOKEN + tabTag] = token
            YoutubeParamsMap.getInstance()[YoutubeParamsMap.CONTINUATION_CLICK_TRACKING_PARAMS + tabTag] = tracking
        }

        /** Clears the tab's stored continuation, so that what is stored belongs to the latest page. */
        fun clearContinuation(tabTag: String) {
            // Stores empty strings rather than removing the keys. BaseRequest treats both the
            // same.
            YoutubeParamsMap.getInstance()[YoutubeParamsMap.CONTINUATION_TOKEN + tabTag] = ""
            YoutubeParamsMap.getInstance()[YoutubeParamsMap.CONTINUATION_CLICK_TRACKING_PARAMS + tabTag] = ""
        }

        /**
         * The entries at itemsPath in each section of a browse answer (the first page's section
         * list, or the sections a continuation page appends), as parse turns them; a
         * continuationItemRenderer among the sections is stored under the tab tag. Null when the
         * answer has no sections.
         */
        fun <T> parseSections(
            root: JSONObject, isRequestMore: Boolean, itemsPath: String, tabTag: String, parse: (JSONObject) -> T?
        ): List<T>? {
            // Cleared before anything is read, even when no sections are found. A page without a
            // continuation renderer therefore leaves no token for its tab.
            clearContinuation(tabTag)
            // A next-page answer keeps its sections under the appended path, and a first page
            // under the section list.
            val sections = JsonPathUtils.getString(if (isRequestMore) APPENDED_SECTIONS else SECTIONS, root)
            if (sections.isEmpty()) return null
            val sectionArray = JSONArray(sections)
            val items = ArrayList<T>()
            for (i in 0 until sectionArray.length()) {
                val section = sectionArray.getJSONObject(i)
                // The section holding the continuation is still searched for items below. It
                // normally has none and is skipped.
                if (section.has("continuationItemRenderer")) saveContinuation(section, tabTag)
                val entries = JsonPathUtils.getString(itemsPath, section)
                if (entries.isEmpty()) continue
                val array = JSONArray(entries)
                // getJSONObject throws if an entry is not an object. Entries that parse turns into
                // null are dropped, so three entries, one without a videoId, give two items.
                for (j in 0 until array.length()) parse(array.getJSONObject(j))?.let { items.add(it) }
            }
            // An empty list, not null, when sections exist but hold no items.
            return items
        }

        /**
         * A sub-menu's items (content types, sort orders) as tab infos that can be browsed.
         */
        fun parseTabInfoList(subMenuItems: String?): List<ChannelTabInfo> {
            // A missing sub-menu gives an empty list.
            if (TextUtils.isEmpty(subMenuItems)) return emptyList()
            val array = JSONArray(subMenuItems)
            val tabs = ArrayList<ChannelTabInfo>()
            for (i in 0 until array.length()) {
                val entry = array.optJSONObject(i) ?: continue
                // Entries that are not objects or have no navigationEndpoint are skipped.
                val endpoint = entry.optJSONObject("navigationEndpoint") ?: continue
                tabs.add(ChannelTabInfo().apply {
                    title = entry.optString("title")
                    url = JsonPathUtils.getString("commandMetadata.webCommandMetadata.url", endpoint)
                    apiUrl = JsonPathUtils.getString("commandMetadata.webCommandMetadata.apiUrl", endpoint)
                    channelId = JsonPathUtils.getString("browseEndpoint.browseId", endpoint)
                    params = JsonPathUtils.getString("browseEndpoint.params", endpoint)
                    clickTrackingParams = endpoint.optString("clickTrackingParams")
                })
            }
            return tabs
        }

        /**
         * A commentRenderer's JSON as a comment of the video at videoUrl.
         */
        fun parseCommentItem(renderer: String, videoUrl: String): CommentItem {
            // The renderer text must be a JSON object, else JSONException is thrown.
            val json = JSONObject(renderer)
            return CommentItem().apply {
                id = json.optString("commentId")
                this.videoUrl = videoUrl
                authorName = text(json, "authorText")
                authorImage = parseThumbnail(JsonPathUtils.getString("authorThumbnail.thumbnails", json))
                authorChannelId = JsonPathUtils.getString("authorEndpoint.browseEndpoint.browseId", json)
                content = text(json, "contentText")
                publishTime = text(json, "publishedTimeText")
                likeCount = text(json, "voteCount")
                // A missing replyCount gives 0, and a missing isLiked gives false.
                replyCount = json.optInt("replyCount")
                isLiked = json.optBoolean("isLiked")
                parseCommentActions(this, json)
            }
        }

        /**
         * Reads what a comment's actions send: the like and dislike buttons' actions and their
         * removal (all posted to actionUrl), the reply dialog's submit endpoint, and from the
         * action menu the edit dialog's submit endpoint (a comment's or a reply's) and the delete
         * confirmation's action.
         */
        private fun parseCommentActions(item: CommentItem, json: JSONObject) {
            val buttons = "actionButtons.commentActionButtonsRenderer"
            val like = "$buttons.likeButton.toggleButtonRenderer"
            val dislike = "$buttons.dislikeButton.toggleButtonRenderer"
            val action = "performCommentActionEndpoint.action"
            // Only the like button's default endpoint gives the URL, and the other like and
            // dislike actions reuse it.
            item.actionUrl = JsonPathUtils.getString("$like.defaultServiceEndpoint.commandMetadata.webCommandMetadata.apiUrl", json)
            item.actionTrackingParams = JsonPathUtils.getString("$like.defaultServiceEndpoint.clickTrackingParams", json)
            item.likeParams = JsonPathUtils.getString("$like.defaultServiceEndpoint.$action", json)
            item.removeLikeParams = JsonPathUtils.getString("$like.toggledServiceEndpoint.$action", json)
            item.dislikeParams = JsonPathUtils.getString("$dislike.defaultServiceEndpoint.$action", json)
            item.removeDislikeParams = JsonPathUtils.getString("$dislike.toggledServiceEndpoint.$action", json)
            // isDisliked comes from the dislike button's toggled state. A missing state gives
            // false.
            item.isDisliked = ParseUtils.parseBoolean(JsonPathUtils.getString("$dislike.isToggled", json), false)
            val reply = JsonPathUtils.getString("$buttons.replyButton.buttonRenderer.navigationEndpoint" +
                    ".createCommentReplyDialogEndpoint.dialog.commentReplyDialogRenderer.replyButton.buttonRenderer.serviceEndpoint", json)
            // The reply fields are set only when the reply dialog's submit endpoint is found.
            if (reply.isNotEmpty()) {
                val endpoint = JSONObject(reply)
                item.replyUrl = JsonPathUtils.getString("commandMetadata.webCommandMetadata.apiUrl", endpoint)
                item.replyParams = JsonPathUtils.getString("createCommentReplyEndpoint.createReplyParams", endpoint)
                item.replyTrackingParams = endpoint.optString("clickTrackingParams")
            }
            val menuItems = JsonPathUtils.getString("actionMenu.menuRenderer.items", json)
            if (menuItems.isEmpty()) return
            val array = JSONArray(menuItems)
            for (i in 0 until array.length()) {
                val menuItem = array.optJSONObject(i)
                // The comment edit dialog is tried first, then the reply edit dialog.
                val edit = JsonPathUtils.getString("menuNavigationItemRenderer.navigationEndpoint.updateCommentDialogEndpoint" +
                        ".dialog.commentDialogRenderer.submitButton.buttonRenderer.serviceEndpoint", menuItem)
                    .ifEmpty { JsonPathUtils.getString("menuNavigationItemRenderer.navigationEndpoint.updateCommentReplyDialogEndpoint" +
                            ".dialog.commentReplyDialogRenderer.replyButton.buttonRenderer.serviceEndpoint", menuItem) }
                // Each matching menu item overwrites the update fields, so the last match wins.
                if (edit.isNotEmpty()) {
                    val endpoint = JSONObject(edit)
                    item.updateUrl = JsonPathUtils.getString("commandMetadata.webCommandMetadata.apiUrl", endpoint)
                    item.updateParams = JsonPathUtils.getString("updateCommentEndpoint.updateCommentParams", endpoint)
                        .ifEmpty { JsonPathUtils.getString("updateCommentReplyEndpoint.updateReplyParams", endpoint) }
                    item.updateTrackingParams = endpoint.optString("clickTrackingParams")
                }
                val delete = JsonPathUtils.getString("menuServiceItemRenderer.serviceEndpoint.confirmDialogEndpoint.content" +
                        ".confirmDialogRenderer.confirmButton.buttonRenderer.serviceEndpoint.$action", menuItem)
                // deleteParams is left untouched when no menu item holds the delete confirmation's
                // action. The last match wins.
                if (delete.isNotEmpty()) item.deleteParams = delete
            }
        }
    }
}
