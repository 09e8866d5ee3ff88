package com.ixvonex.extractor.dex.ytb.parse.comment.list

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.IRequestCommentListParam
import com.ixvonex.extractor.dex.ytb.parse.BaseRequest
import com.ixvonex.extractor.dex.ytb.parse.RequestBuilder
import com.ixvonex.extractor.dex.ytb.parse.YoutubeParamsMap

/**
 * Posts to comment_service_ajax for one page of a video's comments. The param's url is the comment
 * URL (VideoUrlUtils.buildCommentUrl): the first page sends the token the watch page stored under
 * its watch URL, later pages the one CommentListParser stored under the whole comment URL. Both
 * send the session token stored for the watch URL.
 */
class CommentListRequest : BaseRequest<IRequestCommentListParam>(), RequestBuilder<IRequestCommentListParam> {

    override fun applyParams(requestParam: IRequestCommentListParam) {
        extraHeader["referer"] = requestParam.url.substringBefore('#')
    }

    override fun buildRequest(requestParam: IRequestCommentListParam): HotFixRequest {
        val videoUrl = requestParam.url.substringBefore('#')
        val key = if (requestParam.isRequestMore) requestParam.url else videoUrl
        val params = YoutubeParamsMap.getInstance()
        val continuation = (params[YoutubeParamsMap.COMMENT_CONTINUATION + key] as String?).orEmpty()
        val itct = (params[YoutubeParamsMap.COMMENT_CLICK_TRACKING_PARAMS + key] as String?).orEmpty()
        val sessionToken = (params[YoutubeParamsMap.SESSION_TOKEN + videoUrl] as String?).orEmpty()
        val url = "https://www.youtube.com/comment_service_ajax?action_get_comments=1&pbj=1" +
                "&ctoken=$continuation&continuation=$continuation&itct=$itct"
        return HotFixRequest(url, HotFixRequestMethod.POST).apply {
            requestBody = HotFixRequest.HotFixRequestBody().apply {
                bodyParams = mutableMapOf("session_token" to sessionToken)
            }
        }
    }
}
