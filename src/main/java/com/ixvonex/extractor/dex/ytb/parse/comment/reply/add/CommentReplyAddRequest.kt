/*
 * Builds the POST that adds a comment or a reply. applyParams fills the inherited payload, body
 * and header maps from the param, and buildRequest targets the endpoint path the comment list or
 * the comment supplied.
 */
package com.ixvonex.extractor.dex.ytb.parse.comment.reply.add

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.comment.IRequestCommentReplyAddParam
import com.ixvonex.extractor.dex.ytb.parse.BaseRequest
import com.ixvonex.extractor.dex.ytb.parse.RequestBuilder

/**
 * Posts a new comment (isComment, with the comment list's replyParams) or a reply to a comment
 * (with the comment's replyParams) to replyUrl.
 */
class CommentReplyAddRequest : BaseRequest<IRequestCommentReplyAddParam>(), RequestBuilder<IRequestCommentReplyAddParam> {

    override fun applyParams(requestParam: IRequestCommentReplyAddParam) {
        payload["graftUrl"] = requestParam.videoUrl
        payload["clickTrackingParams"] = requestParam.replyTrackingParams
        // Only the field name depends on isComment; the value is always replyParams.
        rootMap[if (requestParam.isComment) "createCommentParams" else "createReplyParams"] = requestParam.replyParams
        rootMap["commentText"] = requestParam.replyText
        extraHeader["referer"] = requestParam.videoUrl
    }

    override fun buildRequest(requestParam: IRequestCommentReplyAddParam): HotFixRequest =
        HotFixRequest("https://www.youtube.com${requestParam.replyUrl}?key=$requestKey", HotFixRequestMethod.POST)
}
