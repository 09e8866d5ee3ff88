// Stand-in for the host app's API: the params of the notification jobs. A notification-comment
// param that mirrors a comment action extends that comment param.
package com.ixvonex.extractor.base.ytb.model.param.notification

import com.ixvonex.extractor.base.ytb.model.notification.INotificationItemOption
import com.ixvonex.extractor.base.ytb.model.param.IRequestParam
import com.ixvonex.extractor.base.ytb.model.param.comment.IRequestCommentDislikeParam
import com.ixvonex.extractor.base.ytb.model.param.comment.IRequestCommentLikeParam
import com.ixvonex.extractor.base.ytb.model.param.comment.IRequestCommentReplyAddParam
import com.ixvonex.extractor.base.ytb.model.param.comment.IRequestCommentReplyDeleteParam
import com.ixvonex.extractor.base.ytb.model.param.comment.IRequestCommentReplyListParam
import com.ixvonex.extractor.base.ytb.model.param.comment.IRequestCommentReplyUpdateParam

interface IRequestHideNotificationParam : IRequestParam {
    val option: INotificationItemOption
}

interface IRequestStopNotificationParam : IRequestParam {
    val option: INotificationItemOption
}

interface IRequestNotificationCountParam : IRequestParam

interface IRequestNotificationListParam : IRequestParam

interface IRequestRecordNotificationParam : IRequestParam {
    val videoUrl: String
    val clickTrackingParams: String
    val recordUrl: String
    val recordEndpoint: String
}

interface IRequestNotifyCommentListParam : IRequestParam {
    val videoId: String
    val linkedCommentId: String
    val linkedCommentUrl: String
    val linkedCommentTrackingParams: String
}

interface IRequestNotifyCommentDislikeParam : IRequestCommentDislikeParam

interface IRequestNotifyCommentLikeParam : IRequestCommentLikeParam

interface IRequestNotifyCommentReplyAddParam : IRequestCommentReplyAddParam

interface IRequestNotifyCommentReplyDeleteParam : IRequestCommentReplyDeleteParam

interface IRequestNotifyCommentReplyListParam : IRequestCommentReplyListParam

interface IRequestNotifyCommentReplyUpdateParam : IRequestCommentReplyUpdateParam
