/*
 * Builds the POST request for the comment list opened from a notification, in two modes chosen by
 * isRequestMore. For the first page, applyParams fills the payload, rootMap and extra header, and
 * buildRequest posts to the linked comment path with the request key. For later pages, only
 * special headers are set, and the continuation, click tracking and session tokens come from the
 * shared YoutubeParamsMap.
 */
package com.ixvonex.extractor.dex.ytb.parse.notification.comment.list

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.notification.IRequestNotifyCommentListParam
import com.ixvonex.extractor.dex.common.util.HeaderBuilder
import com.ixvonex.extractor.dex.ytb.parse.BaseRequest
import com.ixvonex.extractor.dex.ytb.parse.RequestBuilder
import com.ixvonex.extractor.dex.ytb.parse.YoutubeParamsMap

import org.json.JSONObject

/**
 * First load posts to the linked comment URL with fetch params. "Request more" posts to
 * comment_service_ajax using tokens saved by INotifyCommentsParser.
 */
class NotificationCommentListRequest :
    BaseRequest<IRequestNotifyCommentListParam>(), RequestBuilder<IRequestNotifyCommentListParam> {

    override fun applyParams(requestParam: IRequestNotifyCommentListParam) {
        if (requestParam.isRequestMore) {  // 加载更多评论 请求参数的实现
            // This branch adds nothing to the payload or rootMap, so the later page depends on
            // these headers plus the URL and body built in buildRequest.
            setSpecialHeader(HeaderBuilder.buildHeaders(requestParam))
        } else {  // 初始加载评论时的参数实现
            getPayload().apply {
                put("graftUrl", "https://www.youtube.com/")
                put("clickTrackingParams", requestParam.linkedCommentTrackingParams)
            }
            // Nested object naming the video and the linked comment to fetch.
            val fetchCommentsParams = JSONObject().apply {
                put("encryptedVideoId", requestParam.videoId)
                put("linkedCommentId", requestParam.linkedCommentId)
            }
            rootMap.apply {
                put("fetchCommentsParams", fetchCommentsParams)
                put("notificationsMenuRequestType", "NOTIFICATIONS_MENU_REQUEST_TYPE_COMMENTS")
            }
            getExtraHeader().apply {
                put("x-origin", "https://www.youtube.com")
            }
        }
    }

    override fun buildRequest(requestParam: IRequestNotifyCommentListParam): HotFixRequest {
        val request = if (requestParam.isRequestMore) {  // 加载更多评论(非第一页评论）
            val videoUrl = "https://www.youtube.com/watch?v=" + requestParam.videoId
            // Continuation and click tracking are keyed by tabTag, so each tab keeps its own
            // paging state. A missing entry becomes an empty string, while a stored non-String
            // value makes the cast throw.
            val continuation = (YoutubeParamsMap.getInstance()[YoutubeParamsMap.COMMENT_CONTINUATION + requestParam.tabTag] as String?).orEmpty()
            val clickTracking = (YoutubeParamsMap.getInstance()[YoutubeParamsMap.COMMENT_CLICK_TRACKING_PARAMS + requestParam.tabTag] as String?).orEmpty()
            val sessionToken = (YoutubeParamsMap.getInstance()[YoutubeParamsMap.SESSION_TOKEN + videoUrl] as String?).orEmpty()

            // The same continuation value fills both ctoken and continuation, and the values are
            // appended as stored, without encoding.
            val requestUrl = "https://www.youtube.com/comment_service_ajax?action_get_comments=1&pbj=1&ctoken=" +
            continuation+"&continuation="+continuation+"&itct="+clickTracking
            val retRequest = HotFixRequest(requestUrl, HotFixRequestMethod.POST)
            HotFixRequest.HotFixRequestBody().apply {
                setBodyParams(mutableMapOf("session_token" to sessionToken))
                retRequest.setRequestBody(this)
            }
            return retRequest
        } else {  // 初始化点击评论请求
            val requestUrl = "https://www.youtube.com" + requestParam.linkedCommentUrl + "?key=" + requestKey
            HotFixRequest(requestUrl, HotFixRequestMethod.POST)
        }
        return request
    }
}
