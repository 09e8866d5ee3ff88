package com.ixvonex.extractor.dex.ytb.parse.notification.comment.rate.dislike

import com.ixvonex.extractor.dex.ytb.parse.comment.rate.dislike.CommentDislikeParser

/**
 * Disliking a notification's comment: the comment dislike, for the notification's param.
 */
class NotifyCommentDislikeParser : CommentDislikeParser()
