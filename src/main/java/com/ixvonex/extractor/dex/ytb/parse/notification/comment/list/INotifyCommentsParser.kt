/*
 * Parses a notification's comment menu into a NotificationComments holding header text, thumbnail
 * and video id, plus top-level comments that each carry at most one reply read from its teaser
 * contents. Besides the returned object, it writes into the shared YoutubeParamsMap. Under the
 * watch URL it stores a session token. Under tabTag it stores the next page's continuation and
 * tracking params. Under each comment id it stores that comment's reply continuation.
 * parseResponse reads the first page from the menu sections. parseContinuation reads the
 * itemSectionContinuation of a later page and first stores its xsrf_token, when present, as the
 * session token. Both pages go through parseCommentSections and saveContinuationTokens.
 */
package com.ixvonex.extractor.dex.ytb.parse.notification.comment.list

import android.text.TextUtils

import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.ICommentItem
import com.ixvonex.extractor.base.ytb.model.notification.INotificationComments
import com.ixvonex.extractor.base.ytb.model.param.notification.IRequestNotifyCommentListParam
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.response.ApiResponse
import com.ixvonex.extractor.dex.response.BaseResponse
import com.ixvonex.extractor.dex.response.SuccessResponse
import com.ixvonex.extractor.dex.ytb.parse.ItemParser
import com.ixvonex.extractor.dex.ytb.parse.ResponseParser
import com.ixvonex.extractor.dex.ytb.parse.YoutubeParamsMap
import com.ixvonex.extractor.dex.ytb.parse.bean.notification.NotificationComments

import org.json.JSONArray
import org.json.JSONObject

class INotifyCommentsParser :
    ResponseParser<IRequestNotifyCommentListParam, INotificationComments>() {

    /**
     * Walks every section. A header section fills the three header fields, and an
     * itemSectionRenderer section fills the comments and the tabTag continuation. With several
     * item sections, the last one's comment list and tokens overwrite earlier ones.
     */
    override fun parseResponse(
        requestParam: IRequestNotifyCommentListParam,
        response: String
    ): IBaseResponse<INotificationComments> {
        val jsonObject = JSONObject(response)

        val path = "actions.getMultiPageMenuAction.menu.multiPageMenuRenderer.sections"
        val sections = JsonPathUtils.getString(path, jsonObject)

        if (TextUtils.isEmpty(sections)) {
            return createErrorResponse(-320000, "sections is empty")
        }

        val sectionArray = JSONArray(sections)
        if (sectionArray.length() <= 0) {
            return createErrorResponse(-320100, "sectionArray is empty")
        }

        val videoUrl = "https://www.youtube.com/watch?v=" + requestParam.videoId

        val paramsCache = YoutubeParamsMap.getInstance()
        // On the first page the session token for this video is copied from the XSRF_TOKEN value
        // already in the map; a continuation page replaces it only when its own xsrf_token is
        // non-empty.
        paramsCache.put(YoutubeParamsMap.SESSION_TOKEN + videoUrl, paramsCache[YoutubeParamsMap.XSRF_TOKEN])

        val notificationComments = NotificationComments()
        for(i in 0 until sectionArray.length()) {
            val sectionObj = sectionArray.optJSONObject(i)
            if (sectionObj.has("commentVideoThumbnailHeaderRenderer")) {  //头部
                val titlePath = "commentVideoThumbnailHeaderRenderer.title.runs"
                val title = JsonPathUtils.getString(titlePath, sectionObj)
                val headerText = ItemParser.parseRunsText(title)

                val thumbnailPath = "commentVideoThumbnailHeaderRenderer.thumbnail.thumbnails.url"
                val headerThumbnail = JsonPathUtils.getString(thumbnailPath, sectionObj)

                val videoIdPath = "commentVideoThumbnailHeaderRenderer.navigationEndpoint.watchEndpoint.videoId"
                val videoId = JsonPathUtils.getString(videoIdPath, sectionObj)

                notificationComments.headerText = headerText
                notificationComments.headerThumbnail = headerThumbnail
                notificationComments.videoId = videoId
            } else if(sectionObj.has("itemSectionRenderer")) {  // 评论主体

                val contentsPath = "itemSectionRenderer.contents"
                val contents = JsonPathUtils.getString(contentsPath, sectionObj)
                parseCommentSections(notificationComments, contents, videoUrl)

                val continuationsPath = "itemSectionRenderer.continuations"
                val continuations = JsonPathUtils.getString(continuationsPath, sectionObj)
                saveContinuationTokens(continuations, requestParam.tabTag)
            }
        }
        return SuccessResponse(notificationComments)
    }

    override fun parseContinuation(
        requestParam: IRequestNotifyCommentListParam,
        response: String
    ): IBaseResponse<INotificationComments> {
        val jsonObject = JSONObject(response)
        // optString yields "" when the key is absent, and the check below then leaves the stored
        // session token as it was.
        val xsrfToken = jsonObject.optString("xsrf_token")
        val videoUrl = "https://www.youtube.com/watch?v=" + requestParam.videoId
        if (!TextUtils.isEmpty(xsrfToken)) {
            YoutubeParamsMap.getInstance().run {
                put(YoutubeParamsMap.SESSION_TOKEN + videoUrl, xsrfToken)
            }
        }

        val contentsPath = "response.continuationContents.itemSectionContinuation.contents"
        val contents = JsonPathUtils.getString(contentsPath, jsonObject)

        val notificationComments = NotificationComments()
        // Empty or missing contents make parseCommentSections return early, so the result keeps
        // its default comment list and is still a SuccessResponse.
        parseCommentSections(notificationComments, contents, videoUrl)

        val continuationsPath = "response.continuationContents.itemSectionContinuation.continuations"
        val continuations = JsonPathUtils.getString(continuationsPath, jsonObject)
        saveContinuationTokens(continuations, requestParam.tabTag)

        return SuccessResponse(notificationComments)
    }

    override fun createErrorResponse(
        errCode: Int,
        msg: String
    ): BaseResponse<INotificationComments> {
        // Even an error carries a fresh NotificationComments rather than null.
        return ApiResponse(errCode, msg, NotificationComments())
    }

    /**
     * Builds a new list and assigns it to commentList, replacing any earlier list; it assigns
     * nothing when the string is empty or the array has no entries. Entries without
     * commentThreadRenderer.comment.commentRenderer are skipped.
     */
    private fun parseCommentSections(
        notificationComments: NotificationComments,
        commentsJSArray: String,
        videoUrl: String
    ) {
        if (TextUtils.isEmpty(commentsJSArray)) {
            return
        }

        val sectionArray = JSONArray(commentsJSArray)
        if (sectionArray.length() <= 0) {
            return
        }

        val commentList = mutableListOf<ICommentItem>()
        for (k in 0 until sectionArray.length()) {
            val commentJSObj = sectionArray.optJSONObject(k)
            val renderer = JsonPathUtils.getString("commentThreadRenderer.comment.commentRenderer", commentJSObj)
            if (!TextUtils.isEmpty(renderer)) {
                val commentItem = ItemParser.parseCommentItem(renderer, videoUrl)

                // 直接回复的评论
                val repliesPath = "commentThreadRenderer.replies.commentRepliesRenderer"
                val replies = JsonPathUtils.getString(repliesPath, commentJSObj)
                if (!TextUtils.isEmpty(replies)) {
                    val repliesObj = JSONObject(replies)
                    // Saved before the teaser is read, for every comment that has a replies
                    // renderer, keyed by the parsed comment's id.
                    saveRepliesContinuation(repliesObj, commentItem.id)
                    val teaserContents = JsonPathUtils.getString("teaserContents.commentRenderer",
                        repliesObj)
                    // At most one reply per comment is added here, from
                    // teaserContents.commentRenderer.
                    if (!TextUtils.isEmpty(teaserContents)) {
                        val item = ItemParser.parseCommentItem(teaserContents, videoUrl)
                        commentItem.replyComments.add(item)
                    }
                }
                commentList.add(commentItem)
            }
        }
        notificationComments.commentList = commentList
    }

    /**
     * Tokens are keyed by tabTag, so each tab keeps its own continuation, and a new page
     * overwrites the previous one. Empty input writes empty strings, so a last page leaves no token.
     */
    private fun saveContinuationTokens(continuationsString: String, tabTag: String) {
        val continuationsJSArray = if (TextUtils.isEmpty(continuationsString)) JSONArray() else JSONArray(continuationsString)
        val continuation = JsonPathUtils.getStringByPathFromArray("nextContinuationData.continuation", continuationsJSArray)
        val clickTrackingParams = JsonPathUtils.getStringByPathFromArray("nextContinuationData.clickTrackingParams", continuationsJSArray)
        YoutubeParamsMap.getInstance().run {
            put(YoutubeParamsMap.COMMENT_CONTINUATION + tabTag, continuation)
        }
        YoutubeParamsMap.getInstance().run {
            put(YoutubeParamsMap.COMMENT_CLICK_TRACKING_PARAMS + tabTag, clickTrackingParams)
        }
    }

    /**
     * Both values are written whatever they hold, so a token saved earlier for the same comment id
     * is always overwritten.
     */
    private fun saveRepliesContinuation(jsonObject: JSONObject, commentId: String) {
        val continuation = JsonPathUtils.getString("continuations.nextContinuationData.continuation",
            jsonObject)
        val clickTrackingParams = JsonPathUtils.getString("continuations.nextContinuationData.clickTrackingParams",
            jsonObject)
        YoutubeParamsMap.getInstance().run {
            put(YoutubeParamsMap.COMMENT_REPLY_CONTINUATION + commentId, continuation)
        }
        YoutubeParamsMap.getInstance().run {
            put(YoutubeParamsMap.COMMENT_REPLY_CLICK_TRACKING_PARAMS + commentId, clickTrackingParams)
        }
    }
}
