// Stand-in for the host app's API: the params of the comment jobs.
package com.ixvonex.extractor.base.ytb.model.param.comment

import com.ixvonex.extractor.base.ytb.model.param.IRequestParam

interface IRequestCommentDislikeParam : IRequestParam

interface IRequestCommentLikeParam : IRequestParam

interface IRequestCommentReplyAddParam : IRequestParam

interface IRequestCommentReplyDeleteParam : IRequestParam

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
