package com.ixvonex.extractor.dex.ytb.parse.comment

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.comment.IRequestCommentActionParam
import com.ixvonex.extractor.dex.ytb.parse.BaseRequest
import com.ixvonex.extractor.dex.ytb.parse.RequestBuilder
import org.json.JSONArray

/**
 * Posts one of a comment's actions (like, dislike, taking either back, delete) to its action URL:
 * the action params that ItemParser.parseCommentItem read, as the only entry of "actions". It
 * serves each action's param type, the notification variants' too.
 */
class CommentActionRequest<P : IRequestCommentActionParam> : BaseRequest<P>(), RequestBuilder<P> {

    override fun applyParams(requestParam: P) {
        payload["graftUrl"] = requestParam.videoUrl
        payload["clickTrackingParams"] = requestParam.actionTrackingParams
        rootMap["actions"] = JSONArray().put(requestParam.actionParams)
        extraHeader["referer"] = requestParam.videoUrl
    }

    override fun buildRequest(requestParam: P): HotFixRequest =
        HotFixRequest("https://www.youtube.com${requestParam.actionUrl}?key=$requestKey", HotFixRequestMethod.POST)
}
