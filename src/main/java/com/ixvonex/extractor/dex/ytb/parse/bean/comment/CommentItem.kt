package com.ixvonex.extractor.dex.ytb.parse.bean.comment

import com.ixvonex.extractor.base.ytb.model.ICommentItem

/**
 * One comment or reply, with the replies shown under it.
 */
class CommentItem : ICommentItem {
    var id = ""
    var videoUrl = ""
    var authorName = ""
    var authorImage = ""
    var authorChannelId = ""
    var content = ""
    var publishTime = ""
    var likeCount = ""
    var replyCount = 0
    var isLiked = false
    var isDisliked = false
    var replyComments: MutableList<ICommentItem> = ArrayList()
}
