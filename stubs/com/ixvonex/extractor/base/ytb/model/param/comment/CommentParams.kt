// Stand-in for the host app's API: the params of the comment jobs.
package com.ixvonex.extractor.base.ytb.model.param.comment

import com.ixvonex.extractor.base.ytb.model.param.IRequestParam

/**
 * One of a comment's actions (like, dislike, taking either back, delete), posted to actionUrl.
 */
interface IRequestCommentActionParam : IRequestParam {
    val videoUrl: String
    val actionUrl: String
    val actionParams: String
    val actionTrackingParams: String
}

interface IRequestCommentDislikeParam : IRequestCommentActionParam

interface IRequestCommentLikeParam : IRequestCommentActionParam

interface IRequestCommentReplyAddParam : IRequestParam {
    val isComment: Boolean
    val videoUrl: String
    val replyUrl: String
    val replyParams: String
    val replyText: String
    val replyTrackingParams: String
}

interface IRequestCommentReplyDeleteParam : IRequestCommentActionParam

interface IRequestCommentReplyListParam : IRequestParam {
    val commentId: String
    val videoUrl: String
}

interface IRequestCommentReplyUpdateParam : IRequestParam {
    val isComment: Boolean
    val videoUrl: String
    val updateUrl: String
    val updateParams: String
    val updateText: String
    val updateTrackingParams: String
}
