package com.ixvonex.extractor.dex.ytb.parse.notification.comment.reply.delete

import com.ixvonex.extractor.dex.ytb.parse.comment.reply.delete.CommentReplyDeleteParser

/**
 * Deleting a notification's comment: the reply delete, for the notification's param.
 */
class NotifyCommentReplyDeleteParser : CommentReplyDeleteParser()
