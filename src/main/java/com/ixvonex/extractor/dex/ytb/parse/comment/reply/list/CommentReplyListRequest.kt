/*
 * Builds the POST request that fetches one page of replies to a comment. By default it reads the
 * first-page continuation and tracking params stored in YoutubeParamsMap under the comment id.
 * When isRequestMore is set, it switches to the NEXT_ keys that CommentReplyListParser writes
 * after each page. The session token is keyed by video URL and sent as the form body, and
 * applyParams adds headers that point back to the video page.
 */
package com.ixvonex.extractor.dex.ytb.parse.comment.reply.list

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.comment.IRequestCommentReplyListParam
import com.ixvonex.extractor.dex.common.util.HeaderBuilder
import com.ixvonex.extractor.dex.ytb.parse.BaseRequest
import com.ixvonex.extractor.dex.ytb.parse.RequestBuilder
import com.ixvonex.extractor.dex.ytb.parse.YoutubeParamsMap

class CommentReplyListRequest : BaseRequest<IRequestCommentReplyListParam>(),
    RequestBuilder<IRequestCommentReplyListParam> {
    override fun buildRequest(requestParam: IRequestCommentReplyListParam): HotFixRequest {
        // Missing map entries become empty strings, so the URL is still built, with empty token
        // params.
        var continuation = YoutubeParamsMap.getInstance()[YoutubeParamsMap.COMMENT_REPLY_CONTINUATION + requestParam.commentId] as String? ?: ""
        var itct = YoutubeParamsMap.getInstance()[YoutubeParamsMap.COMMENT_REPLY_CLICK_TRACKING_PARAMS + requestParam.commentId] as String? ?: ""
        val sessionToken = YoutubeParamsMap.getInstance()[YoutubeParamsMap.SESSION_TOKEN + requestParam.videoUrl] as String? ?: ""

        if (requestParam.isRequestMore) {
            // Paging forward overrides both values together, keeping the token and its tracking
            // params from the same page.
            continuation = YoutubeParamsMap.getInstance()[YoutubeParamsMap.COMMENT_REPLY_NEXT_CONTINUATION + requestParam.commentId] as String? ?: ""
            itct = YoutubeParamsMap.getInstance()[YoutubeParamsMap.COMMENT_REPLY_NEXT_CLICK_TRACKING_PARAMS + requestParam.commentId] as String? ?: ""
        }
        // https://www.youtube.com/comment_service_ajax?action_get_comment_replies=1&pbj=1&ctoken=*&continuation=*&itct=*
        val url = "https://www.youtube.com/comment_service_ajax?action_get_comment_replies=1&pbj=1&ctoken=$continuation&continuation=$continuation&itct=$itct"
        return HotFixRequest(url, HotFixRequestMethod.POST).apply {
            requestBody = HotFixRequest.HotFixRequestBody().apply {
                bodyParams = mutableMapOf(
                    "session_token" to sessionToken
                )
            }
        }
    }

    /**
     * The common headers are combined with the video URL as referer values, and putAll replaces
     * any existing specialHeader entries with the same names.
     */
    override fun applyParams(requestParam: IRequestCommentReplyListParam) {
        val headers: MutableMap<String, String> = HeaderBuilder.buildHeaders(requestParam)
        headers["referer"] = requestParam.videoUrl
        headers["x-spf-previous"] = requestParam.videoUrl
        headers["x-spf-referer"] = requestParam.videoUrl
        specialHeader.putAll(headers)
    }
}
