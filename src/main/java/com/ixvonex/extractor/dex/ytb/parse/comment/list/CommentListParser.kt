/*
 * Turns one comment_service_ajax answer into a Comments page, storing what later requests need in
 * the shared YoutubeParamsMap singleton. Both entry points go through parsePage, which stores the
 * session token, then this page's continuation, then through parseThreads each thread's reply
 * token. CommentListRequest reads these back by key: prefix plus the video URL, the full comment
 * URL, or the comment id.
 */
package com.ixvonex.extractor.dex.ytb.parse.comment.list

import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.ICommentItem
import com.ixvonex.extractor.base.ytb.model.IComments
import com.ixvonex.extractor.base.ytb.model.param.IRequestCommentListParam
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.response.ApiResponse
import com.ixvonex.extractor.dex.response.SuccessResponse
import com.ixvonex.extractor.dex.ytb.parse.ItemParser
import com.ixvonex.extractor.dex.ytb.parse.ResponseParser
import com.ixvonex.extractor.dex.ytb.parse.YoutubeParamsMap
import com.ixvonex.extractor.dex.ytb.parse.bean.account.channel.ChannelInfo
import com.ixvonex.extractor.dex.ytb.parse.bean.comment.Comments
import org.json.JSONArray
import org.json.JSONObject

/**
 * One page of a video's comments from comment_service_ajax: its comment threads, and from the
 * header (first page only) the comment count and the add-comment endpoint. The next page's token
 * is stored under the comment URL, a new xsrf_token as the video's session token. The first page
 * and later pages differ only in error code: -410000 or -410100.
 */
class CommentListParser : ResponseParser<IRequestCommentListParam, IComments>() {

    override fun parseResponse(requestParam: IRequestCommentListParam, response: String): IBaseResponse<IComments> =
        parsePage(-410000, requestParam, response)

    override fun parseContinuation(requestParam: IRequestCommentListParam, response: String): IBaseResponse<IComments> =
        parsePage(-410100, requestParam, response)

    /**
     * Errors carry an empty Comments, so callers still get a body object.
     */
    override fun createErrorResponse(code: Int, msg: String): IBaseResponse<IComments> = ApiResponse(code, msg, Comments())

    private fun parsePage(errorCode: Int, requestParam: IRequestCommentListParam, response: String): IBaseResponse<IComments> {
        val root = JSONObject(response)
        val videoUrl = requestParam.url.substringBefore('#')
        val params = YoutubeParamsMap.getInstance()
        val xsrfToken = root.optString("xsrf_token")
        // The token is stored only when present, so an answer without xsrf_token keeps the earlier
        // one. It is stored before the section check, so even an answer that ends in an error
        // updates it.
        if (xsrfToken.isNotEmpty()) {
            params[YoutubeParamsMap.SESSION_TOKEN + videoUrl] = xsrfToken
        }
        val section = JsonPathUtils.getString("response.continuationContents.itemSectionContinuation", root)
        if (section.isEmpty()) {
            // Returning here leaves the stored continuation untouched, so the previous page's
            // token is still the one sent next.
            return createErrorResponse(errorCode, "itemSectionContinuation is empty")
        }
        val sectionObj = JSONObject(section)
        val next = "continuations.nextContinuationData"
        val continuation = JsonPathUtils.getString("$next.continuation", sectionObj)
        // This is stored even when empty, overwriting the last token. It is keyed by the full
        // comment URL, fragment included, which is where CommentListRequest looks for later pages.
        params[YoutubeParamsMap.COMMENT_CONTINUATION + requestParam.url] = continuation
        params[YoutubeParamsMap.COMMENT_CLICK_TRACKING_PARAMS + requestParam.url] =
            JsonPathUtils.getString("$next.clickTrackingParams", sectionObj)
        val header = "header.commentsHeaderRenderer"
        val submit = "$header.createRenderer.commentSimpleboxRenderer.submitButton.buttonRenderer.serviceEndpoint"
        return SuccessResponse<IComments>(Comments().apply {
            hasChannel = ChannelInfo.hasChannel()
            // The header paths are read on every page; where a page has no header they find
            // nothing.
            commentCount = ItemParser.parseRunsText(JsonPathUtils.getString("$header.countText.runs", sectionObj))
            replyUrl = JsonPathUtils.getString("$submit.commandMetadata.webCommandMetadata.apiUrl", sectionObj)
            replyParams = JsonPathUtils.getString("$submit.createCommentEndpoint.createCommentParams", sectionObj)
            replyTrackingParams = JsonPathUtils.getString("$submit.clickTrackingParams", sectionObj)
            // An empty token means this was the last page.
            hasMoreComments = continuation.isNotEmpty()
            // A section without contents gives an empty list.
            commentList = parseThreads(sectionObj.optJSONArray("contents") ?: JSONArray(), videoUrl)
        })
    }

    /**
     * The comment of each commentThreadRenderer. Its reply thread's token is stored under the
     * comment id, where CommentReplyListRequest reads its first page.
     */
    private fun parseThreads(contents: JSONArray, videoUrl: String): List<ICommentItem> {
        val comments = ArrayList<ICommentItem>()
        val replies = "commentThreadRenderer.replies.commentRepliesRenderer.continuations.nextContinuationData"
        for (i in 0 until contents.length()) {
            val thread = contents.optJSONObject(i)
            val renderer = JsonPathUtils.getString("commentThreadRenderer.comment.commentRenderer", thread)
            // Entries without a comment renderer are skipped, with no item and no reply tokens
            // stored.
            if (renderer.isEmpty()) continue
            val item = ItemParser.parseCommentItem(renderer, videoUrl)
            YoutubeParamsMap.getInstance().let {
                // Both values are stored even when empty, so a comment without replies overwrites
                // any earlier token kept under the same id.
                it[YoutubeParamsMap.COMMENT_REPLY_CONTINUATION + item.id] = JsonPathUtils.getString("$replies.continuation", thread)
                it[YoutubeParamsMap.COMMENT_REPLY_CLICK_TRACKING_PARAMS + item.id] =
                    JsonPathUtils.getString("$replies.clickTrackingParams", thread)
            }
            comments.add(item)
        }
        return comments
    }
}
