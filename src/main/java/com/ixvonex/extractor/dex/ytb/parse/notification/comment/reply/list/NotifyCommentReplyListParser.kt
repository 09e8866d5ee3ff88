package com.ixvonex.extractor.dex.ytb.parse.notification.comment.reply.list

import com.ixvonex.extractor.dex.ytb.parse.comment.reply.list.CommentReplyListParser

/**
 * A notification comment's replies: the reply list, for the notification's param.
 */
class NotifyCommentReplyListParser : CommentReplyListParser()
