package com.ixvonex.extractor.dex.ytb.parse.notification.comment.reply.update

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.comment.IRequestCommentReplyUpdateParam
import com.ixvonex.extractor.dex.ytb.parse.BaseRequest
import com.ixvonex.extractor.dex.ytb.parse.RequestBuilder

/**
 * Builds the POST that edits a comment or a reply. It must agree with CommentReplyUpdateParser on
 * isComment, which decides which action the parser reads back.
 * It serves the comment edit and its notification variant, each with its own param type.
 */
class NotifyCommentReplyUpdateRequest<P : IRequestCommentReplyUpdateParam>: BaseRequest<P>(),
    RequestBuilder<P> {
    override fun applyParams(requestParam: P) {
        payload.put("graftUrl", requestParam.videoUrl)
        payload.put("originalUrl", requestParam.videoUrl)
        payload.put("clickTrackingParams", requestParam.updateTrackingParams)

        // The same updateParams and updateText are sent under key names that differ between
        // comment and reply edits.
        if(requestParam.isComment) {
            rootMap.put("updateCommentParams", requestParam.updateParams)
            rootMap.put("commentText", requestParam.updateText)
        } else {
            rootMap.put("updateReplyParams", requestParam.updateParams)
            rootMap.put("replyText", requestParam.updateText)
        }

        extraHeader.put("referer", requestParam.videoUrl)
    }

    override fun buildRequest(requestParam: P): HotFixRequest {
        // updateUrl is appended straight after the host, so it must be a path that begins with a
        // slash.
        val apiUrl = "https://www.youtube.com${requestParam.updateUrl}?key=${requestKey}"
        return HotFixRequest(apiUrl, HotFixRequestMethod.POST)
    }
}
