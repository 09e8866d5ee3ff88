/*
 * Parses a page of replies to one comment into a Comments object, for both the first page and
 * later pages. The response is a JSON array, and the first element holding a
 * commentRepliesContinuation is used. Its next-page token and click-tracking params are stored in
 * YoutubeParamsMap under the comment id. CommentReplyListRequest reads them back when more replies
 * are requested, and they also decide hasMoreComments. Each commentRenderer entry becomes an item
 * through ItemParser, and failures carry -440000 for a first page or -440100 for a continuation.
 */
package com.ixvonex.extractor.dex.ytb.parse.comment.reply.list

import android.text.TextUtils
import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.ICommentItem
import com.ixvonex.extractor.base.ytb.model.IComments
import com.ixvonex.extractor.base.ytb.model.param.comment.IRequestCommentReplyListParam
import com.ixvonex.extractor.dex.common.util.CacheUtils
import com.ixvonex.extractor.dex.common.util.GsonUtils
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.response.ApiResponse
import com.ixvonex.extractor.dex.response.BaseResponse
import com.ixvonex.extractor.dex.response.SuccessResponse
import com.ixvonex.extractor.dex.ytb.parse.ItemParser
import com.ixvonex.extractor.dex.ytb.parse.ResponseParser
import com.ixvonex.extractor.dex.ytb.parse.YoutubeParamsMap
import com.ixvonex.extractor.dex.ytb.parse.bean.account.channel.ChannelInfo
import com.ixvonex.extractor.dex.ytb.parse.bean.comment.Comments
import org.json.JSONArray
import org.json.JSONObject

open class CommentReplyListParser : ResponseParser<IRequestCommentReplyListParam, IComments>() {

    override fun parseResponse(
        requestParam: IRequestCommentReplyListParam,
        response: String
    ): IBaseResponse<IComments> {
        // The first page and continuation pages share one parsing path and differ only in the
        // error code they report.
        return parseReplyPage(-440000, requestParam, response)
    }

    override fun parseContinuation(
        requestParam: IRequestCommentReplyListParam,
        response: String
    ): IBaseResponse<IComments> {
        return parseReplyPage(-440100, requestParam, response)
    }

    private fun parseReplyPage(
        errorCode: Int,
        requestParam: IRequestCommentReplyListParam,
        response: String
    ): IBaseResponse<IComments> {
        var itemSectionContinuation = ""
        val responseArray = JSONArray(response)
        if (responseArray.length() > 0) {
            for (i in 0 until responseArray.length()) {
                // Each array element is tried in turn, and the first element whose path gives a
                // non-empty string wins.
                itemSectionContinuation = JsonPathUtils.getString("response.continuationContents.commentRepliesContinuation", responseArray.get(i))
                if (!TextUtils.isEmpty(itemSectionContinuation)) {
                    break
                }
            }
        }
        // This covers both an empty response array and an array where no element holds the
        // continuation path.
        if (TextUtils.isEmpty(itemSectionContinuation)) {
            return createErrorResponse(errorCode, "itemSectionContinuation is empty")
        }
        val root = JSONObject(itemSectionContinuation)
        // The tokens are saved before contents is checked, so even a page without contents
        // overwrites the stored next-page token for this comment.
        saveContinuationTokens(root, requestParam.commentId)
        val contentArray = root.optJSONArray("contents") ?: return createErrorResponse(errorCode, "contentArray is empty")
        val channelInfo = CacheUtils.getString("channel_info_ua_key")
        // hasChannel is false when nothing is cached under channel_info_ua_key or when the cached
        // JSON parses to null.
        val hasChannel = if (!TextUtils.isEmpty(channelInfo)) GsonUtils.fromJson(channelInfo, ChannelInfo::class.java)?.hasChannel ?: false else false
        return SuccessResponse<IComments>(Comments().apply {
            this.hasChannel = hasChannel
            // The reply page supplies no count, reply target or sort options here, so these are
            // set to fixed empty values.
            this.commentCount = "0"
            this.replyUrl = ""
            this.replyParams = ""
            this.replyTrackingParams = ""
            // This reads back the token that saveContinuationTokens just wrote, so it is true only
            // if this page carried nextContinuationData.continuation.
            this.hasMoreComments = !TextUtils.isEmpty(YoutubeParamsMap.getInstance()[YoutubeParamsMap.COMMENT_REPLY_NEXT_CONTINUATION + requestParam.commentId] as String?)
            this.commentList = parseCommentList(contentArray, requestParam)
            this.sortTypeList = ArrayList()
        })
    }

    /**
     * Entries without a commentRenderer are skipped, so the list can be shorter than contents, and
     * the order follows contents.
     */
    fun parseCommentList(contentArray: JSONArray, requestParam: IRequestCommentReplyListParam): List<ICommentItem> {
        val commentList: MutableList<ICommentItem> = mutableListOf()
        for (i in 0 until contentArray.length()) {
            val commentRendererJson = contentArray.getJSONObject(i)
            val commentRenderer = JsonPathUtils.getString("commentRenderer", commentRendererJson)
            if (!TextUtils.isEmpty(commentRenderer)) {
                val commentItem = ItemParser.parseCommentItem(commentRenderer, requestParam.videoUrl)
                commentList.add(commentItem)
            }
        }
        return commentList
    }

    /**
     * Both values are keyed by comment id, so reply threads of different comments keep separate
     * paging state.
     */
    private fun saveContinuationTokens(root: JSONObject, commentId: String) {
        val continuation = JsonPathUtils.getString("continuations.nextContinuationData.continuation", root)
        val clickTrackingParams = JsonPathUtils.getString("continuations.nextContinuationData.clickTrackingParams", root)
        YoutubeParamsMap.getInstance().let {
            it[YoutubeParamsMap.COMMENT_REPLY_NEXT_CONTINUATION + commentId] = continuation
        }
        YoutubeParamsMap.getInstance().let {
            it[YoutubeParamsMap.COMMENT_REPLY_NEXT_CLICK_TRACKING_PARAMS + commentId] = clickTrackingParams
        }
    }

    /**
     * Failures still carry an empty Comments, so callers always get a non-null data object.
     */
    override fun createErrorResponse(code: Int, msg: String): BaseResponse<IComments> {
        return ApiResponse(code, msg, Comments())
    }
}
