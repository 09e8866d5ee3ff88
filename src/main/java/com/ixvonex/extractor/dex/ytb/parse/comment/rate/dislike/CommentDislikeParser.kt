package com.ixvonex.extractor.dex.ytb.parse.comment.rate.dislike

import com.ixvonex.extractor.base.ytb.model.param.comment.IRequestCommentDislikeParam
import com.ixvonex.extractor.dex.ytb.parse.comment.rate.CommentRateParser

/**
 * Disliking a comment or taking the dislike back; errors -430000, -430100.
 */
open class CommentDislikeParser : CommentRateParser<IRequestCommentDislikeParam>(-430000)
