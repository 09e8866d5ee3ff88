package com.ixvonex.extractor.dex.ytb.parse.notification.comment.reply.add

import com.ixvonex.extractor.dex.ytb.parse.comment.reply.add.CommentReplyAddParser

/**
 * Replying to a notification's comment: the reply add, for the notification's param.
 */
class NotifyCommentReplyAddParser : CommentReplyAddParser()
