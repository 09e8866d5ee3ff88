package com.ixvonex.extractor.dex.ytb.parse.comment.rate.like

import com.ixvonex.extractor.base.ytb.model.param.comment.IRequestCommentLikeParam
import com.ixvonex.extractor.dex.ytb.parse.comment.rate.CommentRateParser

/**
 * Liking a comment or taking the like back; errors -420000, -420100.
 */
open class CommentLikeParser : CommentRateParser<IRequestCommentLikeParam>(-420000)
