package com.ixvonex.extractor.dex.ytb.parse.notification.comment.rate.like

import com.ixvonex.extractor.dex.ytb.parse.comment.rate.like.CommentLikeParser

/**
 * Liking a notification's comment: the comment like, for the notification's param.
 */
class NotifyCommentLikeParser : CommentLikeParser()
